/*
 * Drives CameraActivity through whole photo series while the test answers each
 * ACTION_IMAGE_CAPTURE request itself. startCamera taps the first event on the commander screen
 * and opens the CameraActivity that the tap asked for; the gate test builds CameraActivity
 * directly with a car. takePicture reads the output URI of the pending capture, writes a JPEG
 * there if asked and returns a result. After that the app either asks for the next picture or
 * shows the series summary. The tests then check the photo and photo-data rows, the files under
 * external storage, the saved status and the queued upload work, with WorkManager running on a
 * synchronous executor.
 */
package dis.ccsi.pro.entrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import dis.ccsi.pro.entrol.activity.velitel.VelitelActivity;
import dis.ccsi.pro.entrol.app.utils.ShareUtils;
import dis.ccsi.pro.entrol.datasync.query.Query;
import dis.ccsi.pro.entrol.db.DatabaseHelper;
import dis.ccsi.pro.entrol.db.Photo;
import dis.ccsi.pro.entrol.dto.PhotosData;
import dis.ccsi.pro.entrol.dto.ResponseNfc;
import dis.ccsi.pro.entrol.dto.SetupData;
import dis.ccsi.pro.entrol.dto.vratnica.VratnicaCar;
import dis.ccsi.pro.entrol.workmanager.BaseUploadWorker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** J15: photo series taken through CameraActivity for a commander event or a gate car; the test plays the camera app. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoSeriesTest extends ServerTestBase {

    /**
     * Root of external storage; the pictures of a series must land in a fixed folder below it.
     */
    private File storage;
    /**
     * Kept so the first test can resume the commander screen after the camera finishes.
     */
    private ActivityController<VelitelActivity> velitel;

    @Before
    public void setUp() throws Exception {
        storage = externalStorage();
        WorkManagerTestInitHelper.initializeTestWorkManager(context,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
    }

    /** The commander's screen; a tap on the first event asks for the camera. */
    private ActivityController<VelitelActivity> tapFirstEvent() {
        ActivityController<VelitelActivity> velitel = Robolectric.buildActivity(VelitelActivity.class,
                new Intent(context, VelitelActivity.class).putExtra("action", "VELITEL")).setup();
        firstEvent(velitel.get()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return velitel;
    }

    private View firstEvent(VelitelActivity velitel) {
        RecyclerView events = velitel.findViewById(R.id.list_udalosti);
        // Measuring and laying out by hand gives the RecyclerView child views to tap; the bounds
        // only need to be large enough to hold the first row.
        events.measure(0, 0);
        events.layout(0, 0, 1000, 1000);
        return events.getChildAt(0);
    }

    private CameraActivity startCamera() throws Exception {
        // The 5678 setup gives object 102, the object id later checked in every saved row.
        setup("5678");
        ShareUtils.getInstance(context).setSbsLogin(ResponseNfc.builder().name("Eva Mala").sbsNfcText("sbs_eva_mala").build());
        // Camera permission is granted so the tap starts the camera, not the permission request
        // that the no-permission test sees.
        shadowOf((Application) context).grantPermissions(Manifest.permission.CAMERA);
        // The commander screen is paused as it would be behind the camera, and the camera is built
        // from the very intent the tap started.
        velitel = tapFirstEvent().pause();
        Intent started = shadowOf(velitel.get()).getNextStartedActivityForResult().intent;
        assertEquals(CameraActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(CameraActivity.class, started).setup().get();
    }

    /** Plays the camera app: writes a picture to the capture's output file and answers. */
    private File takePicture(CameraActivity camera, boolean write, int result) throws Exception {
        // Each picture begins with a new capture request, which must be ACTION_IMAGE_CAPTURE with
        // request code 0.
        ShadowActivity.IntentForResult capture = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        assertEquals(0, capture.requestCode);
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output URI's path starts with /external/; stripping that prefix gives the file's
        // path relative to external storage.
        File file = new File(Environment.getExternalStorageDirectory(), output.getPath().substring("/external/".length()));
        // With write false no file is written, so the app sees a capture that produced nothing.
        if (write) {
            Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.GREEN);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        // The result comes back with the capture's own intent and no data; idling lets the app
        // store the picture and then start the next capture or show the summary.
        shadowOf(camera).receiveResult(capture.intent, result, null);
        shadowOf(Looper.getMainLooper()).idle();
        return file;
    }

    @Test
    public void commanderEventSeriesUpToTheLimitIsStoredShownAndSavedForUpload() throws Exception {
        CameraActivity camera = startCamera();
        Set<File> files = new HashSet<>();
        // Six pictures, the series limit: each name must match digits_digits.jpg with an optional
        // numeric suffix, and the set shows that all six files are distinct.
        for (int i = 0; i < 6; i++) {
            File file = takePicture(camera, true, Activity.RESULT_OK);
            assertTrue(file.getName(), file.getName().matches("\\d{8}_\\d{6}(_\\d+)?\\.jpg"));
            assertEquals(new File(storage, "Pictures/CCSI_Entrol"), file.getParentFile());
            files.add(file);
        }
        assertEquals(6, files.size());
        // limit reached: no further capture, the summary shows the series
        assertNull(shadowOf(camera).getNextStartedActivityForResult());
        AlertDialog summary = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(summary.isShowing());
        assertEquals("6/6", ((TextView) summary.findViewById(R.id.series_count)).getText().toString());
        assertEquals("Otvorene dvere", ((TextView) summary.findViewById(R.id.event_name)).getText().toString());
        assertEquals(6, ((RecyclerView) summary.findViewById(R.id.list_photos)).getAdapter().getItemCount());

        DatabaseHelper db = DatabaseHelper.getInstance(context);
        List<PhotosData> data = db.loadAllPhotosData(Query.Order.ID_ASC);
        List<Photo> photos = db.loadAllPhotos(Query.Order.ID_ASC, Boolean.FALSE);
        assertEquals(6, data.size());
        assertEquals(6, photos.size());
        // Every row belongs to the same series and carries the event's data; photo i is picture
        // number i+1 of the series and matches its data row by path and token.
        for (int i = 0; i < 6; i++) {
            assertEquals(data.get(0).getSeriesToken(), data.get(i).getSeriesToken());
            assertEquals("VELITEL", data.get(i).getAction());
            assertEquals("1", data.get(i).getEventId());
            assertEquals("Otvorene dvere", data.get(i).getEventName());
            assertEquals("102", data.get(i).getObjectId());
            assertEquals(data.get(i).getSeriesPhotoPath(), photos.get(i).getPath());
            assertEquals(data.get(i).getSeriesPhotoToken(), photos.get(i).getSeriesPhotoToken());
            assertEquals(i + 1, photos.get(i).getSeriesPhotoCount());
            assertTrue(new File(photos.get(i).getPath()).isFile());
        }

        // Confirming the summary finishes the camera, sets the saved status to 1 and queues
        // exactly one job under the photo-data upload tag.
        summary.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(camera.isFinishing());
        assertEquals(1, db.loadAllPhotosData(null).get(0).getSavedStatus().intValue());
        assertEquals(1, db.loadAllPhotos(null, Boolean.FALSE).get(0).getSavedStatus().intValue());
        List<WorkInfo> work = WorkManager.getInstance(context).getWorkInfosByTag(BaseUploadWorker.UNIQUE_WORK_TAG_PHOTOS_DATA).get();
        assertEquals(1, work.size());
        // back on the commander's screen the event's row shows the series
        velitel.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("6/6", ((TextView) firstEvent(velitel.get()).findViewById(R.id.series_count)).getText().toString());
    }

    @Test
    public void cancelledGateCarSeriesShowsItsSummaryAndRemoveTwiceDeletesRowsAndFiles() throws Exception {
        // The 1234 setup gives the gate object, and the first car of its entrance is passed to the
        // camera.
        VratnicaCar car = setup("1234").getEntrance().getVstup().getCars().get(0);
        // the extras the gate screen's showCamera puts
        Intent started = new Intent(context, CameraActivity.class).putExtra("action", "VRATNICA_VSTUP")
                .putExtra("actionType", "AUTOMATIC").putExtra(BaseCameraActivity.VRATNICA_CAR, car);
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, started).setup().get();
        File first = takePicture(camera, true, Activity.RESULT_OK);
        File second = takePicture(camera, true, Activity.RESULT_OK);
        // A cancelled third capture ends the series after two pictures, so the summary shows 2 of
        // 6 with the car's plate and destination.
        takePicture(camera, false, Activity.RESULT_CANCELED);

        AlertDialog summary = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("2/6", ((TextView) summary.findViewById(R.id.series_count)).getText().toString());
        assertEquals("BA123AB", ((TextView) summary.findViewById(R.id.ecv)).getText().toString());
        assertEquals("Sklad A", ((TextView) summary.findViewById(R.id.miesto_urcenia)).getText().toString());
        DatabaseHelper db = DatabaseHelper.getInstance(context);
        PhotosData row = db.loadAllPhotosData(null).get(0);
        assertEquals("c-101-1", row.getCarToken());
        assertEquals("BA123AB", row.getCarEcv());
        assertEquals(2, db.loadAllPhotos(null, Boolean.FALSE).size());

        // the first remove asks, the second deletes rows and files
        summary.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // After the first press the dialog stays open and only shows the confirmation view.
        assertTrue(summary.isShowing());
        assertEquals(View.VISIBLE, summary.findViewById(R.id.photos_delete_sure).getVisibility());
        summary.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(summary.isShowing());
        assertTrue(camera.isFinishing());
        // On an empty table loadAllPhotosData returns null, while loadAllPhotos returns an empty
        // list.
        assertNull(db.loadAllPhotosData(null));
        assertTrue(db.loadAllPhotos(null, Boolean.FALSE).isEmpty());
        assertFalse(first.exists());
        assertFalse(second.exists());
    }

    @Test
    public void withoutCameraPermissionTheEventAsksForItAndNoCameraStarts() throws Exception {
        setup("5678");
        ShareUtils.getInstance(context).setSbsLogin(ResponseNfc.builder().name("Eva Mala").build());
        // No camera permission is granted here, unlike in startCamera.
        VelitelActivity velitel = tapFirstEvent().get();
        // the only start is the permission request, not the camera
        assertEquals(130, shadowOf(velitel).getNextStartedActivityForResult().requestCode);
        assertNull(shadowOf(velitel).getNextStartedActivityForResult());
    }

    @Test
    public void seriesWhoseFileIsGoneShowsNoSummaryAndAnUnwrittenPhotoIsNotStored() throws Exception {
        CameraActivity camera = startCamera();
        // The first picture is written and then deleted, so the series holds a row whose file is
        // gone.
        assertTrue(takePicture(camera, true, Activity.RESULT_OK).delete());
        // the camera app answers OK but wrote nothing: handled as a cancel
        takePicture(camera, false, Activity.RESULT_OK);

        // With its only file gone, no summary is shown and the camera finishes; the first
        // picture's rows stay, and the unwritten second picture adds none.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(camera.isFinishing());
        assertEquals(1, DatabaseHelper.getInstance(context).loadAllPhotosData(null).size());
        assertEquals(1, DatabaseHelper.getInstance(context).loadAllPhotos(null, Boolean.FALSE).size());
    }
}
