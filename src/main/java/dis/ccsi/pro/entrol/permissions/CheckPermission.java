package dis.ccsi.pro.entrol.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers around runtime permissions; the request code passed in comes back to the
 * activity's onRequestPermissionsResult, where results are told apart.
 */
public class CheckPermission {

    // the request code that is received when we finish checking permissions.
    public static final int REQUEST_CODE_MULTIPLE_PERMISSIONS = 1;

    /**
     * Per-permission request codes; the result callback tells requests apart by these values, so
     * they must stay distinct from each other and from REQUEST_CODE_MULTIPLE_PERMISSIONS.
     */
    public final static int REQUEST_CODE_GET_ACCOUNTS = 100;
    public final static int REQUEST_CODE_READ_PHONE_STATE = 90;
    public final static int REQUEST_CODE_EXTERNAL_STORAGE = 120;
    public final static int REQUEST_CODE_CAMERA = 130;

    /**
     * This function is where we determine whether we have all the permissions we need.
     * @param activity the activity from which this function is called. We need that to get the app context when checking the permissions.
     * @param permissions the permission that we want to check for. We can pass one or more.
     * @param requestCode the requestCode can be anything but we only have one in this case. Later on, we receive the results in the activity onRequestPermissionResult.
     */
    public static void checkPermissions(final Context activity, final String[] permissions, int requestCode) {

        // Below API 23 nothing is checked or requested, since permissions are granted at install
        // time.
        if (requireRuntimePermissions()) {
            // here we create a list than holds all the unauthorized permissions within the permissions array.
            List<String> permissionsNotGranted = new ArrayList<>();
            // now we loop through the permissions array and check if we have them all, if not, we add it to the list.
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    permissionsNotGranted.add(permission);
                }
            }
            // here we check how many unauthorized permissions did we get, if none, then we're good to go. If more than 0, then go get the missing permissions.
            if (!permissionsNotGranted.isEmpty()) {
                // Only the missing permissions are requested; if all are granted, no dialog
                // appears and no result callback arrives. The cast requires the Context to be an
                // Activity, otherwise a ClassCastException is thrown here.
                ActivityCompat.requestPermissions((Activity) activity, permissionsNotGranted.toArray(new String[permissionsNotGranted.size()]), requestCode);
            }
        }
    }

    /**
     * Same as the Context overload but without the cast, so any AppCompatActivity works.
     */
    public static void checkPermissions(final AppCompatActivity activity, final String[] permissions, int requestCode) {

        if (requireRuntimePermissions()) {
            // here we create a list than holds all the unauthorized permissions within the permissions array.
            List<String> permissionsNotGranted = new ArrayList<>();
            // now we loop through the permissions array and check if we have them all, if not, we add it to the list.
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    permissionsNotGranted.add(permission);
                }
            }
            // here we check how many unauthorized permissions did we get, if none, then we're good to go. If more than 0, then go get the missing permissions.
            if (!permissionsNotGranted.isEmpty()) {
                ActivityCompat.requestPermissions(activity, permissionsNotGranted.toArray(new String[permissionsNotGranted.size()]), requestCode);
            }
        }
    }

    /**
     * Runs the task at once when the permission is already held or not needed; otherwise it only
     * requests it, and the caller must start the task from onRequestPermissionsResult. A null task
     * is allowed.
     */
    public static void checkPermisionsWithTask(final AppCompatActivity activity, final String permission, int requestCode, final PermisionTask task) {
        if (requireRuntimePermissions()) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                // This framework call exists only from API 23 on, and it is reached only when
                // requireRuntimePermissions is true.
                activity.requestPermissions(new String[]{permission}, requestCode);
            } else if (task != null) {
                // permission already granted, so it's ready to go
                task.startTask();
            }
        } else {
            // before SDK 23 permissions are granted at install time
            if (task != null ){
                task.startTask();
            }
        }
    }

    /**
     * True from API 23 (M) on, where dangerous permissions must be requested at runtime.
     */
    public static boolean requireRuntimePermissions() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isPermissionGranted(Context context, String perm) {
        return (ContextCompat.checkSelfPermission(context, perm) == PackageManager.PERMISSION_GRANTED);
    }

    public interface PermisionTask {
        public void startTask();
    }
}
