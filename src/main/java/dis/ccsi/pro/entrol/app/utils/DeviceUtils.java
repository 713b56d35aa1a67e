/*
 * Collects device identifiers and version data into a DeviceInfo, and reads the app's version from
 * the package manager. Every lookup failure turns into null or 0 instead of an exception, so
 * getInfo always returns a filled builder result. The IMEI and the package info are each fetched
 * through their own guarded helper.
 */
package dis.ccsi.pro.entrol.app.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.core.content.pm.PackageInfoCompat;

import dis.ccsi.pro.entrol.api.dto.DeviceInfo;

import timber.log.Timber;

/**
 * The device and app description sent with the PIN setup request, and the app's version.
 */
public class DeviceUtils {

    /**
     * Filled from Build, the secure settings and the package info; the PIN is set by the caller.
     * imei stays null where the system does not hand it out (no permission, API 29+).
     */
    @SuppressLint("HardwareIds")
    public static DeviceInfo getInfo(Context context) {
        // versionCode becomes "0" when the package info cannot be read, and versionName becomes
        // null.
        return DeviceInfo.builder()
                .vendor(Build.MANUFACTURER)
                .model(Build.MODEL)
                .imei(getImei(context))
                .androidId(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID))
                .versionOS(Build.VERSION.RELEASE)
                .versionSDK(String.valueOf(Build.VERSION.SDK_INT))
                .versionName(getVersionName(context))
                .versionCode(String.valueOf(getVersionCode(context)))
                .build();
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null ? info.versionName : null;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // The long version code is cast to int, which keeps only its low 32 bits.
        return info != null ? (int) PackageInfoCompat.getLongVersionCode(info) : 0;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags of 0 ask for the basic package data only, which already holds versionName and
            // the version code.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Timber.e(e, "getPackageInfo");
            return null;
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    private static String getImei(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // getImei exists only from API 26 (O), so older devices return null without calling it.
        if (tm == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return null;
        }
        try {
            return tm.getImei();
        } catch (SecurityException e) {
            // The exception is logged as a warning only, not as an error.
            Timber.w("getImei: %s", e.getMessage());
            return null;
        }
    }
}
