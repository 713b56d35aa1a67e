/*
 * Runs a capture loop. onCreate reads the extras, then either restores the series or starts a new
 * one and asks for the first photo. Each OK result is counted, handed to BaseCameraActivity to
 * store, and followed by the next capture, until the count reaches seriesPhotoLimitMax or a
 * capture is cancelled. The series token, creation time and count are inherited fields that
 * onSaveInstanceState and onCreate carry across recreation. The field file holds the photo being
 * taken, so onActivityResult can check that it was written. An ALPR run ends through finishAlpr
 * with a result intent; every other run ends through finishAfterSummary.
 */
package dis.ccsi.pro.entrol;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import dis.ccsi.pro.entrol.app.alpr.AlprResults;
import dis.ccsi.pro.entrol.app.utils.CameraUtils;
import dis.ccsi.pro.entrol.app.utils.PhotoCounterUtils;
import dis.ccsi.pro.entrol.fragmnets.enums.FragmentTag;

import timber.log.Timber;

/**
 * Takes one photo series through the device's camera app (ACTION_IMAGE_CAPTURE), one capture per
 * photo, until seriesPhotoLimitMax photos are taken or a capture is cancelled. BaseCameraActivity
 * stores each photo (onPhotoTaken) and shows the series summary; this screen closes once that
 * summary is dismissed.
 * Started for result with the "actionAlpr" extra, it takes only the car's ECV photos and returns
 * the series (created, token, photo token, count) to the caller instead of showing the summary.
 */
public class CameraActivity extends BaseCameraActivity {

    /**
     * Same code BaseCameraActivity.onActivityResult handles as a finished capture.
     */
    private static final int REQUEST_CODE_TAKE_PHOTO = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read before the saved state is checked. A recreated screen gets its action,
        // car and event back from the intent, and its series fields are then replaced by the saved
        // values.
        initFromExtras();

        if (savedInstanceState != null) {
            // Recreated while the camera app was in front: the pending capture still answers,
            // so only the series is restored.
            seriesToken = savedInstanceState.getString(KEY_SERIES_TOKEN);
            seriesCreated = savedInstanceState.getString(KEY_SERIES_CREATED);
            seriesPhotoCount = savedInstanceState.getInt(KEY_SERIES_PHOTO_COUNT);
            return;
        }

        setSeriesToken();
        takePhoto();
    }

    /**
     * Reads the extras BaseCameraActivity.showCamera and VratnicaActivity put. A manual ALPR car
     * whose ECV photo series was returned earlier continues that series, so its ECV photo stays
     * the first one and the following photos are numbered after it.
     */
    private void initFromExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            return;
        }
        // Each enum is parsed only when its extra is present. valueOf throws
        // IllegalArgumentException for a name that is not one of the constants.
        if (extras.getString("action") != null) {
            action = FragmentTag.Action.valueOf(extras.getString("action"));
        }
        if (extras.getString("actionType") != null) {
            actionType = FragmentTag.Action.Type.valueOf(extras.getString("actionType"));
        }
        if (extras.getString("actionAlpr") != null) {
            actionAlpr = FragmentTag.Action.Alpr.valueOf(extras.getString("actionAlpr"));
        }
        vratnicaCar = extras.getParcelable(VRATNICA_CAR);
        cargoCar = extras.getParcelable(CARGO_CAR);
        event = extras.getParcelable(EVENT);

        // In an ALPR run the limit becomes the manual car's ECV photo limit, so the loop stops
        // after the ECV photos. Otherwise the inherited limit stays as it is.
        if (actionAlpr != null) {
            if (vratnicaCar != null && vratnicaCar.existEcvPhotosMaxLimit()) {
                seriesPhotoLimitMax = vratnicaCar.getManualCar().getEcvPhotosLimitMax();
            }
        } else if (vratnicaCar != null && vratnicaCar.getManualCar() != null
                && FragmentTag.Action.Alpr.YES.equals(vratnicaCar.getManualCar().getIsAlpr())
                && vratnicaCar.getManualCar().getAlprResults() != null
                && vratnicaCar.getManualCar().getAlprResults().getSeriesToken() != null) {
            AlprResults alprResults = vratnicaCar.getManualCar().getAlprResults();
            seriesToken = alprResults.getSeriesToken();
            seriesCreated = alprResults.getSeriesCreated();
            // Guards the unboxing, so a stored series without a count starts from 0 instead of
            // throwing a NullPointerException.
            seriesPhotoCount = (alprResults.getSeriesPhotoCount() != null) ? alprResults.getSeriesPhotoCount() : 0;
        }
        Timber.d("initFromExtras, action: " + action + ", actionType: " + actionType + ", actionAlpr: " + actionAlpr
                + ", seriesToken: " + seriesToken + ", seriesPhotoCount: " + seriesPhotoCount + "/" + seriesPhotoLimitMax);
    }

    /**
     * Asks the camera app for the next photo, written to a new file in the storage directory. The
     * name carries the ECV prefix while the count is within the car's ECV photo limit.
     */
    private void takePhoto() {
        // The prefix is chosen from seriesPhotoCount before this photo is counted, so it depends
        // on how many photos the series already holds.
        file = CameraUtils.getOutputMediaFile(mContext, PhotoCounterUtils.ecvPrefixByCount(vratnicaCar, seriesPhotoCount));
        outputFileUri = Uri.fromFile(file);

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Since Android N a file:// uri may not be handed to another app, so the camera app gets
        // a FileProvider uri for the same file, with write access.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority must match a FileProvider declared for this package, or getUriForFile
            // throws IllegalArgumentException.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(mContext, getPackageName() + ".provider", file));
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
        }
        try {
            startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);
        } catch (ActivityNotFoundException | SecurityException e) {
            // No camera app, or the camera may not be used: handled as a cancelled capture.
            Timber.e(e, "takePhoto, camera app not started");
            // Calling onActivityResult directly runs the ordinary cancel path: an ALPR caller gets
            // RESULT_CANCELED, and any other run finishes after the summary.
            onActivityResult(REQUEST_CODE_TAKE_PHOTO, RESULT_CANCELED, null);
        }
    }

    /**
     * The photo is counted before BaseCameraActivity stores it, so its rows carry its number.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A camera app that answers OK without writing the photo has taken none: a cancel.
        if (requestCode == REQUEST_CODE_TAKE_PHOTO && resultCode == RESULT_OK && (file == null || !file.isFile())) {
            resultCode = RESULT_CANCELED;
        }
        // taken is computed once, after an OK without a file has been turned into a cancel. The
        // count, the next capture and the ALPR result therefore all see the same outcome.
        boolean taken = requestCode == REQUEST_CODE_TAKE_PHOTO && resultCode == RESULT_OK;
        if (taken) {
            setSeriesPhotoCount();
        }
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are left to the base class alone.
        if (requestCode != REQUEST_CODE_TAKE_PHOTO) {
            return;
        }

        // The loop continues only while the count stays under the limit. With a limit of 3, a
        // count of 3 ends the series here.
        if (taken && seriesPhotoCount < seriesPhotoLimitMax) {
            takePhoto();
        } else if (actionAlpr != null) {
            finishAlpr(taken);
        } else {
            // A cancelled capture has already shown the summary; a full series shows it here.
            if (taken) {
                // Only a series that ended by reaching its limit gets here. A cancelled capture
                // goes straight to closing.
                resetSeriesToken(true);
            }
            finishAfterSummary();
        }
    }

    /**
     * Returns the ECV photo series to the caller (VratnicaActivity, request 8).
     */
    private void finishAlpr(boolean taken) {
        // A cancel, including a camera app that never started, returns RESULT_CANCELED without any
        // series extras.
        if (taken) {
            Intent result = new Intent();
            result.putExtra(KEY_SERIES_CREATED, seriesCreated);
            result.putExtra(KEY_SERIES_TOKEN, seriesToken);
            result.putExtra(KEY_SERIES_PHOTO_TOKEN, seriesPhotoToken);
            result.putExtra(KEY_SERIES_PHOTO_COUNT, seriesPhotoCount);
            setResult(RESULT_OK, result);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /**
     * Closes this screen when the summary dialog closes (save, or the second remove), or at once
     * when no summary is showing.
     */
    private void finishAfterSummary() {
        // While the summary shows, finishing waits for its dismissal, so the user can still answer
        // it.
        if (summarizedDialog != null && summarizedDialog.isShowing()) {
            // setOnDismissListener replaces any dismiss listener already set on the dialog.
            summarizedDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    finish();
                }
            });
        } else {
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the series identity and count are kept, under the same keys onCreate reads back.
        outState.putString(KEY_SERIES_TOKEN, seriesToken);
        outState.putString(KEY_SERIES_CREATED, seriesCreated);
        outState.putInt(KEY_SERIES_PHOTO_COUNT, seriesPhotoCount);
        super.onSaveInstanceState(outState);
    }

    /**
     * Opens the first back-facing camera; null when there is none or it is held elsewhere. The
     * caller owns the camera and must release it.
     */
    public static Camera getCameraInstance() {
        Camera camera = null;
        try {
            // Any exception from open is logged and turned into the null result.
            camera = Camera.open();
        } catch (Exception e) {
            Timber.e(e, "getCameraInstance, camera not available");
        }
        return camera;
    }
}
