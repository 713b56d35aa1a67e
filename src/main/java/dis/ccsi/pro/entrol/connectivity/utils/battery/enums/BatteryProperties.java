/*
 * Lists the battery fields the app displays. Each one pairs a string resource id for its label
 * with an optional unit from the nested BatteryInfo constants. getName resolves the label through
 * a Context, and a null unit marks a value that is shown without a unit.
 */
package dis.ccsi.pro.entrol.connectivity.utils.battery.enums;

import android.content.Context;

import dis.ccsi.pro.entrol.R;

public enum BatteryProperties {

    PERCENTAGE(R.string.prop_battery_percentage, BatteryInfo.PERCENTAGE_UNITS),
    PLUG_TYPE(R.string.prop_battery_plug_type, null),
    CHARGING(R.string.prop_battery_charging_status, null),
    VOLTAGE(R.string.prop_battery_voltage, BatteryInfo.VOLTAGE_UNITS),
    TEMPERATURE(R.string.prop_battery_temperature, BatteryInfo.TEMPERATURE_UNITS),
    TECHNOLOGY(R.string.prop_battery_technology, null),
    HEALTH(R.string.prop_battery_health, null);


    /**
     * This holds a resource id, not text; only getName turns it into a string.
     */
    private final int name;
    private final String unit;

    BatteryProperties(int name, String unit) {
        this.name = name;
        this.unit = unit;
    }

    public String getName(Context context) {
        return context.getString(this.name);
    }

    public String getUnit() {
        return unit;
    }

    public final class BatteryInfo {
        public static final String PERCENTAGE_UNITS = "%";
        public static final String MICROVOLTAGE_UNITS = "mV";
        public static final String VOLTAGE_UNITS = "V";
        public static final String TEMPERATURE_UNITS = "C";


    }


}
