package dis.ccsi.pro.entrol.app.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Environment;

import dis.ccsi.pro.entrol.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import timber.log.Timber;

/**
 * Static helpers for the legacy android.hardware.Camera API and for naming and placing captured
 * photos.
 */
public class CameraUtils {

    private static final String CLASS_TAG = CameraUtils.class.getSimpleName();

    /**
     * Check if this device has a camera
     *
     * @param context
     * @return
     */
    public static boolean checkCameraHardware(Context context) {
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            // this device has a camera
            return true;
        } else {
            // no camera on this device
            return false;
        }
    }

    /**
     * Get file for capturing an image from Camera
     *
     * @param context
     * @return
     */
    public static File getOutputMediaFile(final Context context, String picture) {

        // To be safe, you should check that the SDCard is mounted
        // using Environment.getExternalStorageState() before doing this.
        File mediaStorageDir = getStorageDirectory(context);

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // The name is the picture prefix followed by a timestamp with one-second resolution. A
        // name already taken in the same second gets a number: _1, _2, ...
        File mediaFile = new File(mediaStorageDir.getPath() + File.separator + picture + timeStamp + ".jpg");
        for (int i = 1; mediaFile.exists(); i++) mediaFile = new File(mediaStorageDir.getPath() + File.separator + picture + timeStamp + "_" + i + ".jpg");
        Timber.i("getOutputMediaFile, file name:" + mediaFile.getName() + ", path: " + mediaFile.getPath());
        return mediaFile;
    }

    /**
     * Returns the file storage directory.
     * Tries app-specific external public directory (in Pictures dir) or DCIM/Camera if that one cannot be created.
     *
     * @param context the context is used to get the app name to place in the directory path
     * @return the app's storage directory or the DCIM/Camera directory
     */
    public static File getStorageDirectory(Context context) {
        // Get the app-specific public directory for pictures.
        File appDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                context.getString(R.string.app_name_underscored));

        // Make sure the directory exists.
        if (!appDir.exists() && !appDir.mkdirs()) {
            // Unable to create dir in pictures, use the Camera directory in DCIM instead.
            appDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        }
        // The DCIM/Camera fallback is returned without being created or checked.
        return appDir;
    }

    public static List<String> getPhotoWidthXHeight(Camera camera) {
        List<String> list = new ArrayList<>();

        List<Camera.Size> sizes = camera.getParameters().getSupportedPictureSizes();
        for (Camera.Size s : sizes) {
            // The divisor is 1000 × 1024. For example, 4000 × 3000 = 12,000,000 pixels, and
            // 12,000,000 / 1,024,000 ≈ 11.72 MP.
            float MP = (float) s.width * s.height / 1.024E06F;
            String megaPixels = "(" + String.format("%.2f MP", MP) + ")";
            String resolutions = s.width + " x " + s.height;
            // Each entry looks like "4000 x 3000 (11.72 MP)", with the decimal separator taken
            // from the default locale. Entries keep the order the camera reports.
            list.add(resolutions + " " + megaPixels);
        }
        return list;
    }


    /**
     * Returns the position of the saved resolution text among the camera's options. It returns 0
     * when nothing is saved or nothing matches. The match is on the whole text, including the MP
     * part, so a change of format or locale stops it from matching.
     */
    public static int getPhotoOptionCheckedIndex(Context ctx, Camera camera) {
        List<String> photoResolutionOptions = CameraUtils.getPhotoWidthXHeight(camera);
        int photoResolutionOptionsSize = photoResolutionOptions.size();
        CharSequence items[] = new CharSequence[photoResolutionOptionsSize];
        photoResolutionOptions.toArray(items);

        int checked = 0;
        if (ShareUtils.getInstance(ctx).existPhotoResolution()) {
            String resolution = ShareUtils.getInstance(ctx).getPhotoResolution();
            Timber.i("getPhotoOptionCheckedIndex,  resolution: " + resolution);
            for (int q = 0; q < photoResolutionOptionsSize; q++) {
                // The items hold the Strings from the list, so equals compares the text. If
                // several entries are equal, the last one wins.
                if (resolution.equals(items[q])) {
                    checked = q;
                }
            }

        }
        return checked;
    }

    /**
     * Returns the largest picture size of any back-facing camera, in the same MP units as above.
     * Returns -1 when there is no back camera. Each back camera is opened in turn, so none of them
     * may be held elsewhere while this runs.
     */
    public float getBackCameraResolutionInMp() {
        long pixelCount = -1;
        float maxResolutionMp = -1;

        int numberOfCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                Camera camera = Camera.open(i);
                Camera.Parameters param = camera.getParameters();
                for (int j = 0; j < param.getSupportedPictureSizes().size(); j++) {
                    long pixelCountCurrent = param.getSupportedPictureSizes().get(j).width *
                            param.getSupportedPictureSizes().get(j).height;
                    if (pixelCountCurrent > pixelCount) {
                        pixelCount = pixelCountCurrent;
                        maxResolutionMp = pixelCount / 1.024E06F;
                    }
                }
                // Released right after its sizes are read, so the camera is free for the next
                // open.
                camera.release();
            }
        }
        return maxResolutionMp;
    }
}
