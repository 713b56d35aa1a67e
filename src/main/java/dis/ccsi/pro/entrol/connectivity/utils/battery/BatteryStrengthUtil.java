/*
 * Turns the extras of a battery status intent into display values: an integer charge percentage,
 * the technology string, temperature and voltage as short decimal strings, and labels for plug
 * type, health and charging status. Each method reads one BatteryManager extra and falls back to a
 * default when it is absent. The temperature and voltage methods share one DecimalFormat.
 */
package dis.ccsi.pro.entrol.connectivity.utils.battery;

import android.content.Intent;
import android.os.BatteryManager;

import java.text.DecimalFormat;

import timber.log.Timber;

public class BatteryStrengthUtil {
    public static final String CLASS_TAG = BatteryStrengthUtil.class.getSimpleName();

    /**
     * Shared by getTemperature and getVoltage; each sets its own pattern right before formatting,
     * so the order of calls does not change the output.
     */
    private static DecimalFormat formatter = new DecimalFormat();

    public static int getPercentage(Intent intent) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // Multiplying before dividing keeps the integer result useful: level 3 on scale 4 gives
        // 300/4 = 75, while 3/4*100 would give 0.
        int percentage = 100 * level / scale;
        Timber.d("getPercentage: " + percentage);
        return percentage;
    }

    public static String getTechnology(Intent intent) {
        String tech = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
        Timber.d("technology: " + tech);
        return tech;
    }

    public static String getTemperature(Intent intent) {
        int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
        formatter.applyPattern(".#");
        // The extra is in tenths of a degree Celsius, so 253 becomes 25.3; the pattern ".#" forces
        // no integer digit, so 5 prints as ".5".
        String tempStr = formatter.format((float) temperature / 10);
        Timber.d("getTemperature: " + tempStr);
        return tempStr;
    }

    public static String getVoltage(Intent intent) {
        int voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
        formatter.applyPattern(".##");
        // The extra is in millivolts, so 3812 becomes 3.812 and prints as 3.81 with at most two
        // fraction digits.
        String voltageStr = formatter.format((float) voltage / 1000);
        Timber.d("getVoltage: " + voltageStr);
        return voltageStr;
    }

    public static String getPlugTypeString(Intent intent) {
        String plugType = "Nepripojený";
        int plugTypeInt = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        // Only AC and USB are mapped; a missing extra (-1) or any other plug value keeps the
        // default label.
        switch (plugTypeInt) {
            case BatteryManager.BATTERY_PLUGGED_AC:
                plugType = "AC";
                break;
            case BatteryManager.BATTERY_PLUGGED_USB:
                plugType = "USB";
                break;
        }
        return plugType;
    }

    public static String getHealthString(Intent intent) {
        String health = "Unknown";

        // A missing extra gives 0, which matches no case, so it returns "Unknown", the same as the
        // explicit unknown constant.
        int healthInt = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
        switch (healthInt) {
            case BatteryManager.BATTERY_HEALTH_DEAD:
                health = "Slabá";
                break;
            case BatteryManager.BATTERY_HEALTH_GOOD:
                health = "Dobrá";
                break;
            case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                health = "Prehrieva sa";
                break;
            case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                health = "Vysoké napätie";
                break;
            case BatteryManager.BATTERY_HEALTH_UNKNOWN:
                health = "Unknown";
                break;
            case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
                health = "Failure";
                break;
            default:
                break;
        }
        return health;
    }

    public static String getStatusString(Intent intent) {
        // A missing extra (-1) or an unlisted status, such as the unknown one, leaves the empty
        // string.
        String status = "";

        int statusInt = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        switch (statusInt) {
            case BatteryManager.BATTERY_STATUS_CHARGING:
                status = "Nabíja sa";
                break;
            case BatteryManager.BATTERY_STATUS_DISCHARGING:
                status = "Vybíja sa";
                break;
            case BatteryManager.BATTERY_STATUS_FULL:
                status = "Nabitá";
                break;

            case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                status = "Nenabíja sa";
                break;

        }
        return status;
    }

}
