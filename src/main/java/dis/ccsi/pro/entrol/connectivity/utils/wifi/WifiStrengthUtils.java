/*
 * Reads the current Wi-Fi link through the system WifiManager and returns one value per call. Each
 * public getter fetches a fresh WifiInfo through getConnectionInfo and falls back to 0, or to null
 * for the name, when there is none. Only the percentage needs arithmetic: the RSSI is clamped into
 * a fixed dBm window and mapped linearly onto 0..100.
 */
package dis.ccsi.pro.entrol.connectivity.utils.wifi;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import timber.log.Timber;

/**
 * Reads the current Wi-Fi connection: name, frequency, link speed and signal in dBm or percent.
 * Every getter gives 0 (or null for the name) when there is no Wi-Fi connection info.
 */
public class WifiStrengthUtils {

    // dBm at which the signal counts as 0 % and as 100 %
    private static final int MIN_RSSI = -100;
    /**
     * The window is 50 dB wide, so each dB above -100 is worth 2 %.
     */
    private static final int MAX_RSSI = -50;

    private static WifiInfo getConnectionInfo(Context context) {
        // The service comes from the application context, so the caller's own context is never the
        // one passed to the system service.
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // A null manager gives a null WifiInfo, which every getter turns into its fallback.
        return wm != null ? wm.getConnectionInfo() : null;
    }

    /** In MHz. */
    public static int getFrequency(Context context) {
        WifiInfo info = getConnectionInfo(context);
        return info != null ? info.getFrequency() : 0;
    }

    /** In Mbps. */
    public static int getLinkSpeed(Context context) {
        WifiInfo info = getConnectionInfo(context);
        return info != null ? info.getLinkSpeed() : 0;
    }

    public static int getSignalStrengthIndBm(Context context) {
        WifiInfo info = getConnectionInfo(context);
        return info != null ? info.getRssi() : 0;
    }

    /**
     * Linear between -100 dBm (0 %) and -50 dBm (100 %), clamped to 0..100.
     */
    public static int getSignalStrengthInPercentage(Context context) {
        WifiInfo info = getConnectionInfo(context);
        if (info == null) {
            return 0;
        }
        // Clamping first keeps the result within 0..100: -120 dBm becomes -100 and gives 0 %, and
        // -40 dBm becomes -50 and gives 100 %.
        int rssi = Math.max(MIN_RSSI, Math.min(MAX_RSSI, info.getRssi()));
        // Integer division truncates: -70 dBm gives (30 * 100) / 50 = 60, and -73 dBm gives 2700 /
        // 50 = 54.
        int percent = (rssi - MIN_RSSI) * 100 / (MAX_RSSI - MIN_RSSI);
        Timber.d("rssi: %d dBm = %d %%", info.getRssi(), percent);
        return percent;
    }

    /** The SSID without the quotes Android puts around it. */
    public static String getName(Context context) {
        WifiInfo info = getConnectionInfo(context);
        if (info == null || info.getSSID() == null) {
            return null;
        }
        String ssid = info.getSSID();
        // The length check matters for an SSID that is a single quote: it both starts and ends
        // with a quote, and substring(1, 0) would throw.
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }
}
