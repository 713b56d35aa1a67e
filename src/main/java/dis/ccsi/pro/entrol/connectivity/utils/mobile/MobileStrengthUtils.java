/*
 * Reads mobile network details from the Android telephony service: the current network type code
 * mapped to a generation label ("2G", "3G", "4G") or to a technology name, the operator name, and
 * signal strength in ASU, dBm or percent. The signal methods take the TelephonyManager and a
 * SignalStrength object from the caller, and they return 0 when that object is null. The
 * percentage is built on the ASU value, so it is non-zero only for GSM readings.
 */
package dis.ccsi.pro.entrol.connectivity.utils.mobile;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import timber.log.Timber;

public class MobileStrengthUtils {
    private static String CLASS_TAG = MobileStrengthUtils.class.getSimpleName();

    //  3G속도: WCDMA, TD-SCDMA, CDMA2000 (1xEV-DO)
    public static final String MOBILE_NETWORK_TYPE_3G = "3G";
    //  2G속도: GSM,CDMA,PHS
    public static final String MOBILE_NETWORK_TYPE_2G = "2G";
    public static final String MOBILE_NETWORK_TYPE_4G = "4G";

    // maximum GSM signal strength in ASU, used for the percentage calculation
    public static int MAX_SIGNAL_ASU_VALUE = 31;
    /**
     * This is final, unlike MAX_SIGNAL_ASU_VALUE, which any caller can reassign and so change
     * every later percentage.
     */
    public static final int UNKNOW_CODE = 99;

    /**
     * Groups the raw type code into a generation label; any code not listed here falls to
     * "Unknown".
     */
    public static String getMobileNetworkTypeName(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int networkType = tm.getNetworkType();
        Timber.d("TELEPHONY_SERVICE networkType: " + networkType);

        // This lookup only feeds the log line; the result depends on tm.getNetworkType alone.
        // With no active network there is nothing to log.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni != null) {
            Timber.d("CONNECTIVITY_SERVICE type[" + ni.getType() + "]: " + ni.getTypeName() +
                    ", subType[" + ni.getSubtype() + "]: " + ni.getSubtypeName() +
                    ", detailedState: " + ni.getDetailedState());
        }

        // The initial "UNKNOWN" is always replaced, because the default branch writes "Unknown",
        // so callers only ever see the mixed-case form.
        String type = "UNKNOWN";
        switch (networkType) {
            // 2g
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN: //api<8 : replace by 11
                type = MOBILE_NETWORK_TYPE_2G;
                break;
            // 3g
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B: //api<9 : replace by 12
            case TelephonyManager.NETWORK_TYPE_EHRPD:  //api<11 : replace by 14
            case TelephonyManager.NETWORK_TYPE_HSPAP:  //api<13 : replace by 15
                type = MOBILE_NETWORK_TYPE_3G;
                break;
            // 4g
            case TelephonyManager.NETWORK_TYPE_LTE:    //api<11 : replace by 13
                type = MOBILE_NETWORK_TYPE_4G;
                break;
            // Unknown
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
            // NETWORK_TYPE_UNKNOWN shares the default branch, so both give the same label.
            default:
                type = "Unknown";
                break;
        }
        return type;
    }

    /**
     * Uses the same type code as getMobileNetworkTypeName but maps it one to one to a technology
     * name; NetworkUtils shows both joined, for example "HSPAP - 3G".
     */
    public static String getNetworkTypeName(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int networkType = tm.getNetworkType();

        String networkTypeName;
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                networkTypeName = "1xRTT";
                break;
            case TelephonyManager.NETWORK_TYPE_CDMA:
                networkTypeName = "CDMA";
                break;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                networkTypeName = "EDGE";
                break;
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                networkTypeName = "EHRPD";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                networkTypeName = "EVDO_0";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                networkTypeName = "EVDO_A";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                networkTypeName = "EVDO_B";
                break;
            case TelephonyManager.NETWORK_TYPE_GPRS:
                networkTypeName = "GPRS";
                break;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                networkTypeName = "HSDPA";
                break;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                networkTypeName = "HSPA";
                break;
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                networkTypeName = "HSPAP";
                break;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                networkTypeName = "HSUPA";
                break;
            case TelephonyManager.NETWORK_TYPE_IDEN:
                networkTypeName = "IDEN";
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                networkTypeName = "LTE";
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                networkTypeName = "UMTS";
                break;
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
            default:
                networkTypeName = "Unknown";
                break;
        }
        return networkTypeName;
    }

    /**
     * Returns whatever the telephony service reports, with no fallback for an empty name.
     */
    public static String getOperatorName(TelephonyManager tm) {
        return tm.getNetworkOperatorName();
    }

    /**
     * Reads ASU only when the phone type is GSM and the reading itself is GSM; every other case
     * returns 0. The dBm value is only logged: ASU 20 logs 2*20-113 = -73 dBm.
     */
    public static int getSignalStrengthInAsu(TelephonyManager tm, SignalStrength signalStrength) {
        int signalStrengthAsu = 0;
        if (signalStrength != null) {
            if (TelephonyManager.PHONE_TYPE_GSM == tm.getPhoneType() && signalStrength.isGsm()) {
                signalStrengthAsu = signalStrength.getGsmSignalStrength();
                // formula for calculate signal strength in dBm for GSM, LTE
                // dBm signal strength = (2 * ASU) - 113
                int gsmSignalStrength = (2 * signalStrengthAsu) - 113;
                Timber.d("GSM gsmSignalStrength dBm: " + gsmSignalStrength
                        + " = ASU: " + signalStrengthAsu + "asu");
            }
        }
        return signalStrengthAsu;
    }


    /**
     * Picks the source by phone type. A GSM phone with a GSM reading converts ASU with the
     * formula, so ASU 10 gives -93 dBm. A CDMA phone uses the CDMA dBm. Every other case,
     * including a GSM phone whose reading is not GSM, uses the EVDO dBm.
     */
    public static int getSignalStrengthIndBm(TelephonyManager tm, SignalStrength signalStrength) {
        int signalStrengthDbm = 0;
        if (signalStrength != null) {
            if (TelephonyManager.PHONE_TYPE_GSM == tm.getPhoneType() && signalStrength.isGsm()) {
                int signalStrengthAsu = signalStrength.getGsmSignalStrength();
                // formula for calculate signal strength in dBm for GSM, LTE
                // dBm signal strength = (2 * ASU) - 113
                int gsmSignalStrength = (2 * signalStrengthAsu) - 113;
                signalStrengthDbm = gsmSignalStrength;
                Timber.d("GSM gsmSignalStrength dBm: " + gsmSignalStrength
                        + " = ASU: " + signalStrengthAsu + "asu");
            } else if (TelephonyManager.PHONE_TYPE_CDMA == tm.getPhoneType()) {
                int cdmaSignalStrength = signalStrength.getCdmaDbm();
                signalStrengthDbm = cdmaSignalStrength;
                Timber.d("CDMA signalStrength = " + cdmaSignalStrength + "dBm");
            } else {
                int evdoSignalStrength = signalStrength.getEvdoDbm();
                signalStrengthDbm = evdoSignalStrength;
                Timber.d("PhoneType: " + tm.getPhoneType() + ", evdoSignalStrength: " + evdoSignalStrength + "dBm");

            }
        }
        return signalStrengthDbm;
    }

    /**
     * Builds on getSignalStrengthInAsu, so its GSM-only rule applies here too.
     */
    public static int getSignalStrengthInPercent(TelephonyManager tm, SignalStrength signalStrength) {
        int signalStrengthPercent = 0;
        if (signalStrength != null) {
            int signalStrengthAsu = getSignalStrengthInAsu(tm, signalStrength);
            // ASU 0 counts as no signal and ASU 99 (UNKNOW_CODE) as unknown, both leaving 0
            // percent; since getSignalStrengthInAsu already gives 0 for non-GSM, the isGsm check
            // only repeats that.
            if (signalStrengthAsu > 0 && signalStrengthAsu != UNKNOW_CODE) {
                // show value only for GSM network
                if (signalStrength.isGsm()) {
                    // Scaled against MAX_SIGNAL_ASU_VALUE (31) and truncated: ASU 15 gives
                    // 15/31*100 = 48.38, so 48.
                    signalStrengthPercent = (int) (((float) signalStrengthAsu / MAX_SIGNAL_ASU_VALUE) * 100);
                }
            }
        }
        // Stays 0 for a null reading, no signal, the unknown code or a non-GSM reading; otherwise
        // ASU 1 gives 3 and ASU 31 gives 100.
        return signalStrengthPercent;
    }

}
