/*
 * Classifies the active connection as Wi-Fi, mobile or none, and builds user-facing text from that
 * result. getNetworkType is the call each message method makes first. Wi-Fi branches then read
 * name, strength and speed from WifiStrengthUtils, and mobile branches read type names from
 * MobileStrengthUtils. isOnline stands apart and only checks whether an active network is
 * connected or connecting.
 */
package dis.ccsi.pro.entrol.connectivity.utils.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

import dis.ccsi.pro.entrol.R;
import dis.ccsi.pro.entrol.connectivity.utils.mobile.MobileStrengthUtils;
import dis.ccsi.pro.entrol.connectivity.utils.wifi.WifiStrengthUtils;

public class NetworkUtils {

    private final static String CLASS_TAG = "NetworkUtil";
    /**
     * These are app-specific codes, not the ConnectivityManager type values; 0 stands for both no
     * network and an unsupported type.
     */
    public static final int TYPE_WIFI = 1;
    public static final int TYPE_MOBILE = 2;
    public static final int TYPE_NOT_CONNECTED = 0;

    /**
     * Every getNetworkType call that sees a network writes this static field and returns it at
     * once, so it only holds the last classification.
     */
    private static int type = TYPE_NOT_CONNECTED;

    public static int getNetworkType(final Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // This value is only logged; an active network that is still connecting or has
        // disconnected is classified by its type all the same.
        boolean isConnected = (networkInfo != null && networkInfo.isConnectedOrConnecting());
        Log.i(CLASS_TAG, "isConnected: " + isConnected);

        if (networkInfo != null) {
            switch (networkInfo.getType()) {
                case ConnectivityManager.TYPE_MOBILE:
                    Log.i(CLASS_TAG, "TYPE_MOBILE connection");
                    type = TYPE_MOBILE;
                    break;
                case ConnectivityManager.TYPE_WIFI:
                    Log.i(CLASS_TAG, "TYPE_WIFI connection");
                    type = TYPE_WIFI;
                    break;
                // Other transports, such as Ethernet or Bluetooth, are reported the same as no
                // network.
                default:
                    Log.i(CLASS_TAG, "Undefined connection, type: " + networkInfo.getType());
                    type = TYPE_NOT_CONNECTED;
                    break;
            }
            return type;
        } else {
            return TYPE_NOT_CONNECTED;
        }
    }

    /**
     * getNetworkType returns only the three codes, so one branch always matches and the message is
     * never left null.
     */
    public static String getNetworkTypeMsg(final Context context) {
        int connectionType = getNetworkType(context);
        String networkMsg = null;
        if (connectionType == TYPE_WIFI) {
            networkMsg = context.getString(R.string.network_wifi_data_enabled);
        } else if (connectionType == TYPE_MOBILE) {
            networkMsg = context.getString(R.string.network_mobile_data_enabled);
        } else if (connectionType == TYPE_NOT_CONNECTED) {
            // Uses a different resource from the not-connected text in the other two message
            // methods.
            networkMsg = context.getString(R.string.network_error_no_internet_connection);
        }
        return networkMsg;
    }

    /**
     * Feeds the toast in NetworkChangeReceiver; each piece is queried again on every call.
     */
    public static String getNetworkStatus(final Context context) {
        int connectionType = getNetworkType(context);
        String networkMsg = null;
        if (connectionType == TYPE_WIFI) {
            String wifiName = WifiStrengthUtils.getName(context);
            int signalStrengthPercent = WifiStrengthUtils.getSignalStrengthInPercentage(context);
            int linkSpeedMbps = WifiStrengthUtils.getLinkSpeed(context);
            // On Wi-Fi the result is the label, then the name, then for example "72%", then
            // "65Mbps", each on its own line.
            networkMsg = context.getString(R.string.network_wifi_data_enabled)
                    + "\n" + wifiName
                    + "\n" + signalStrengthPercent + "%"
                    + "\n" + linkSpeedMbps + "Mbps";
        } else if (connectionType == TYPE_MOBILE) {
            String mobileNetType = MobileStrengthUtils.getMobileNetworkTypeName(context);
            String netType = MobileStrengthUtils.getNetworkTypeName(context);
            networkMsg = context.getString(R.string.network_mobile_data_enabled)
                    + "\n" + netType + " - " + mobileNetType;
        } else if (connectionType == TYPE_NOT_CONNECTED) {
            networkMsg = context.getString(R.string.network_not_connected_internet);
        }
        return networkMsg;
    }

    /**
     * Follows the same branches as getNetworkStatus but adds a field label to each line, and the
     * mobile branch also adds the operator name.
     */
    public static String getNetworkTextInfo(final Context context) {
        int connectionType = getNetworkType(context);
        String networkMsg = null;
        if (connectionType == TYPE_WIFI) {
            String wifiName = WifiStrengthUtils.getName(context);
            int signalStrengthPercent = WifiStrengthUtils.getSignalStrengthInPercentage(context);
            int linkSpeedMbps = WifiStrengthUtils.getLinkSpeed(context);
            networkMsg = "Status: " + context.getString(R.string.network_wifi_data_enabled)
                    + "\nName: " + wifiName
                    + "\nStrength: " + signalStrengthPercent + "%"
                    + "\nSpeed: " + linkSpeedMbps + "Mbps";
        } else if (connectionType == TYPE_MOBILE) {
            String mobileNetType = MobileStrengthUtils.getMobileNetworkTypeName(context);
            String netType = MobileStrengthUtils.getNetworkTypeName(context);

            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // The numeric operator code is only logged; the text uses the operator name.
            String operator = tm.getNetworkOperator();
            String operatorName = tm.getNetworkOperatorName();
            Log.i(CLASS_TAG, "onSignalStrengthsChanged, operator:" + operator + ", operatorName: " + operatorName);
            tm.getSimOperator();
            tm.getSimOperatorName();
            tm.getSimCountryIso();

            networkMsg = "Status: " + context.getString(R.string.network_mobile_data_enabled)
                    + "\nName: " + netType + " - " + mobileNetType
                    + "\nOperator: " + operatorName;
        } else if (connectionType == TYPE_NOT_CONNECTED) {
            networkMsg = "Status: " + context.getString(R.string.network_not_connected_internet);
        }
        return networkMsg;
    }


    /**
     * Unlike getNetworkType, this ignores the transport and requires the connection to be up or
     * coming up.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return (netInfo != null && netInfo.isConnectedOrConnecting());
    }



}
