/*
 * Reads the current Wi-Fi frequency, link speed and signal level through WifiStrengthUtils on each
 * broadcast. It logs them and shows them together in one short toast headed by the class name.
 */
package dis.ccsi.pro.entrol.connectivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import dis.ccsi.pro.entrol.connectivity.utils.wifi.WifiStrengthUtils;

import timber.log.Timber;

public class WifiChangeReceiver extends BroadcastReceiver {
    private static final String CLASS_TAG = WifiChangeReceiver.class.getSimpleName();

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // The unit suffixes are added only here, and each WifiStrengthUtils call takes just the
        // context, so every value is read again on each broadcast.
        String freq = String.valueOf(WifiStrengthUtils.getFrequency(context)).concat("MHz");
        String linkSpeed = String.valueOf(WifiStrengthUtils.getLinkSpeed(context)).concat("Mbps");
        Timber.d("LinkSpeed: " + linkSpeed + " | Frequency: " + freq);

        int rssiUnits = WifiStrengthUtils.getSignalStrengthIndBm(context);
        // The same signal is read twice, once in dBm and once as a percentage, and both are shown
        // side by side as "dBm = %".
        int rssiPercent = WifiStrengthUtils.getSignalStrengthInPercentage(context);
        String rssiUnitsStr = rssiUnits + " dBm";
        String rssiPercentStr = rssiPercent + " %";
        Timber.d("rssi: " + rssiUnitsStr + " = " + rssiPercentStr);

        Toast.makeText(context, CLASS_TAG + "\nLinkSpeed: " + linkSpeed + " | Frequency: " + freq +
                "\nrssi: " + rssiUnitsStr + " = " + rssiPercentStr, Toast.LENGTH_SHORT).show();
    }


}
