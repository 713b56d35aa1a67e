/*
 * Assembles a plain-text report of the device, the app version and memory into a StringBuilder.
 * Starred headers separate the sections, and each value sits on its own line. The context is
 * optional: without it only the device and heap lines are written.
 */
package dis.ccsi.pro.entrol.app.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

/**
 * Text descriptions of the device used in crash and export mails.
 */
public class ObjectHelper {

    /**
     * Bytes per mebibyte. The divisions below truncate, so 1,572,864 bytes print as 1 MB.
     */
    private static final long MB = 1024L * 1024L;

    /**
     * Device, app version and memory state, one "name: value" per line.
     */
    public static StringBuilder getDeviceLog(Context context) {
        StringBuilder log = new StringBuilder();
        log.append("************ DEVICE INFORMATION ***********\n");
        log.append("Brand: ").append(Build.BRAND).append('\n');
        log.append("Manufacturer: ").append(Build.MANUFACTURER).append('\n');
        log.append("Device: ").append(Build.DEVICE).append('\n');
        log.append("Model: ").append(Build.MODEL).append('\n');
        log.append("Product: ").append(Build.PRODUCT).append('\n');
        log.append("Android: ").append(Build.VERSION.RELEASE).append(" (SDK ").append(Build.VERSION.SDK_INT).append(")\n");
        log.append("\n************ APPLICATION ***********\n");
        // A null context skips the package and version lines and, further down, the system memory
        // block. The Build and heap lines need no context.
        if (context != null) {
            log.append("Package: ").append(context.getPackageName()).append('\n');
            log.append("Version name: ").append(DeviceUtils.getVersionName(context)).append('\n');
            log.append("Version code: ").append(DeviceUtils.getVersionCode(context)).append('\n');
        }
        log.append("\n************ MEMORY ***********\n");
        Runtime runtime = Runtime.getRuntime();
        // These are figures for this process: max is the limit the heap may grow to, total is what
        // is reserved now, and free is the unused part of total.
        log.append("Heap max: ").append(runtime.maxMemory() / MB).append(" MB\n");
        log.append("Heap total: ").append(runtime.totalMemory() / MB).append(" MB\n");
        log.append("Heap free: ").append(runtime.freeMemory() / MB).append(" MB\n");
        // The system service can be null, so the system memory block is written only when it is
        // present.
        ActivityManager am = context != null ? (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE) : null;
        if (am != null) {
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(memoryInfo);
            log.append("System available: ").append(memoryInfo.availMem / MB).append(" MB\n");
            log.append("System total: ").append(memoryInfo.totalMem / MB).append(" MB\n");
            log.append("Low memory: ").append(memoryInfo.lowMemory).append('\n');
        }
        // The builder itself is returned, so callers can append more text before converting it to
        // a string.
        return log;
    }
}
