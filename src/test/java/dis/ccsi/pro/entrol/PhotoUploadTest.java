/*
 * Runs the photo upload path end to end against the loopback server that ServerTestBase starts.
 * Rows go in through PhotosProvider's content URIs, and UploadPhotoDataWorker runs synchronously
 * through TestWorkerBuilder. Each outcome is checked where it lands: files in the server's store
 * folder, upload and sync status read back through DatabaseHelper, and bus events or toasts. The
 * first test expects one worker run to send only pending photo data and the next run to send the
 * photos. The failure tests call ApiUploader directly and expect it to return without throwing,
 * reporting through a NetworkErrorEvent or a toast instead.
 */
package dis.ccsi.pro.entrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;

import androidx.work.ListenableWorker;
import androidx.work.testing.TestWorkerBuilder;

import dis.ccsi.pro.entrol.api.internal.InternalSettings;
import dis.ccsi.pro.entrol.app.otto.events.OnPhotoDataEvent;
import dis.ccsi.pro.entrol.app.otto.events.OnPhotoEvent;
import dis.ccsi.pro.entrol.app.otto.events.errors.NetworkErrorEvent;
import dis.ccsi.pro.entrol.app.utils.ShareUtils;
import dis.ccsi.pro.entrol.datasync.provider.PhotosProvider;
import dis.ccsi.pro.entrol.db.DatabaseHelper;
import dis.ccsi.pro.entrol.db.Photo;
import dis.ccsi.pro.entrol.dto.PhotosData;
import dis.ccsi.pro.entrol.dto.enums.Status;
import dis.ccsi.pro.entrol.workmanager.UploadPhotoDataWorker;
import dis.ccsi.pro.entrol.workmanager.uploader.ApiUploader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

/** Photo data, then photos, of a gate-entry series saved through PhotosProvider, uploaded by the worker. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoUploadTest extends ServerTestBase {

    /**
     * doWork is called on the test thread, so the result comes back synchronously; each call
     * builds a fresh worker and a new single-thread executor.
     */
    private ListenableWorker.Result runUploadWorker() {
        return TestWorkerBuilder.from(context, UploadPhotoDataWorker.class, Executors.newSingleThreadExecutor())
                .build().doWork();
    }

    @Test
    public void photoDataAndThenPhotosReachTheServerAndAreMarkedSynced() throws Exception {
        // A solid blue 40x30 JPEG, so the copy the server stores can later be decoded and its size
        // compared.
        File jpeg = tmp.newFile("IMG_S1_1.jpg");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(jpeg)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ContentResolver resolver = context.getContentResolver();
        // The photo row and the photo-data row share series token S1 and series photo token SP1,
        // which ties the photo data to this photo; all three statuses start at 0.
        resolver.insert(PhotosProvider.CONTENT_URI_PHOTOS, Photo.builder()
                .seriesToken("S1").seriesCreated("2024-03-02 08:00:00").seriesPhotoToken("SP1")
                .name(jpeg.getName()).path(jpeg.getPath()).action("VRATNICA_VSTUP")
                .uploadStatus(0).syncStatus(0).savedStatus(0).build().getContentValues());
        resolver.insert(PhotosProvider.CONTENT_URI_PHOTOS_DATA, PhotosData.builder()
                .seriesToken("S1").seriesCreated("2024-03-02 08:00:00").seriesPhotoToken("SP1")
                .seriesPhotoName(jpeg.getName()).seriesPhotoPath(jpeg.getPath()).action("VRATNICA_VSTUP")
                .carEcv("BA123AB").objectId("101").mobileId("7")
                .uploadStatus(0).syncStatus(0).savedStatus(0).build().getContentValues());
        DatabaseHelper db = DatabaseHelper.getInstance(context);
        File received = new File(server.getStoreDir(), "photos/S1/" + jpeg.getName());

        // first run: the photo data only
        assertEquals(ListenableWorker.Result.success(), runUploadWorker());
        String photoData = new String(Files.readAllBytes(new File(server.getStoreDir(), "photodata-vratnica.jsonl").toPath()));
        assertTrue(photoData, photoData.contains("\"series_photo_token\":\"SP1\"") && photoData.contains("\"car_ecv\":\"BA123AB\""));
        // After the first run both statuses must be OK while the photo file is still absent, which
        // shows the photos were held back while photo data was pending.
        PhotosData row = db.findPhotosDataBySeriesToken("S1", null).get(0);
        assertEquals(Status.Upload.OK.intValue(), row.getUploadStatus().intValue());
        assertEquals(Status.Sync.OK.intValue(), row.getSyncStatus().intValue());
        assertFalse(received.exists());

        // second run: no photo data left, so the photos go
        assertEquals(ListenableWorker.Result.success(), runUploadWorker());
        // Decoding the stored file and getting back 40x30 shows that a whole, readable JPEG
        // arrived, not just a file name.
        Bitmap stored = BitmapFactory.decodeFile(received.getPath());
        assertEquals(40, stored.getWidth());
        assertEquals(30, stored.getHeight());
        // Exactly one photo row with token SP1 must now match both Upload OK and Sync OK.
        assertEquals(1, db.findPhotosBySeriesPhotoToken("SP1", Status.Upload.OK, Status.Sync.OK, null, null).size());
    }

    /** Saves a gate-entry photo of its own series, with no photo data, through PhotosProvider. */
    private Photo savePhoto(String seriesToken, File file) {
        // The series photo token is "P" plus the series token, so S2 gives PS2 and every call is
        // its own series. The row is read back with the NOK filters, so a row inserted with status
        // 0 is expected to match them, and get(0) throws if no row was found.
        Photo photo = Photo.builder()
                .seriesToken(seriesToken).seriesCreated("2024-03-02 08:00:00").seriesPhotoToken("P" + seriesToken)
                .name(file.getName()).path(file.getPath()).action("VRATNICA_VSTUP")
                .uploadStatus(0).syncStatus(0).savedStatus(0).build();
        context.getContentResolver().insert(PhotosProvider.CONTENT_URI_PHOTOS, photo.getContentValues());
        return DatabaseHelper.getInstance(context).findPhotosBySeriesPhotoToken("P" + seriesToken, Status.Upload.NOK, Status.Sync.NOK, null, null).get(0);
    }

    /**
     * Same 40x30 size as the first test, but the colour is left unset; only a decodable JPEG is
     * needed.
     */
    private File jpeg(String name) throws Exception {
        File jpeg = tmp.newFile(name);
        try (FileOutputStream out = new FileOutputStream(jpeg)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return jpeg;
    }

    @Test
    public void aPhotoThatDoesNotDecodeDoesNotStopTheOthers() throws Exception {
        File broken = tmp.newFile("IMG_S2_1.jpg");
        // Six bytes written straight to disk, which this test treats as a photo that fails to
        // decode.
        Files.write(broken.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, 0, 1, 2});
        // S2 and S3 are separate series, so the broken photo and the good one are uploaded as
        // independent rows.
        savePhoto("S2", broken);
        savePhoto("S3", jpeg("IMG_S3_1.jpg"));

        // The worker must still report success although one photo could not be sent.
        assertEquals(ListenableWorker.Result.success(), runUploadWorker());

        assertTrue(new File(server.getStoreDir(), "photos/S3/IMG_S3_1.jpg").exists());
        assertFalse(new File(server.getStoreDir(), "photos/S2/IMG_S2_1.jpg").exists());
    }

    /** Runs an upload as the workers do, off the main thread, and gives what it threw. */
    private Throwable offTheMainThread(Runnable upload) throws InterruptedException {
        // The throwable is caught on the upload thread and handed back through the
        // AtomicReference; a null result means the upload returned normally.
        AtomicReference<Throwable> thrown = new AtomicReference<>();
        Thread thread = new Thread(() -> {
            try {
                upload.run();
            } catch (Throwable t) {
                thrown.set(t);
            }
        }, "upload");
        thread.start();
        // The join is bounded at 60 seconds, and the isAlive check turns a hung upload into a
        // failure instead of a silent null.
        thread.join(60_000);
        assertFalse("still uploading", thread.isAlive());
        return thrown.get();
    }

    @Test
    public void photosForAServerThatIsDownAreGivenUp() throws Exception {
        int port;
        // Binding port 0 on loopback yields a free port; closing the socket right away leaves
        // nothing listening there, so a connection to it is refused.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = closed.getLocalPort();
        }
        OnPhotoEvent event = new OnPhotoEvent(context, new ArrayList<>(Collections.singletonList(savePhoto("S4", jpeg("IMG_S4_1.jpg")))));
        // The URL set on the event points this upload at the closed port instead of the configured
        // server.
        event.setUrl("http://127.0.0.1:" + port + "/entrol/api/photos");

        assertNull(offTheMainThread(() -> ApiUploader.getInstance(context).postPhotos(event)));

        // The test expects the refused connection to be posted as a NetworkErrorEvent with code
        // 504.
        assertEquals(Integer.valueOf(504), await(NetworkErrorEvent.class).getCode());
    }

    @Test
    public void photoDataWithNoServerSetIsRefusedWithANotice() throws Exception {
        ShareUtils share = ShareUtils.getInstance(context);
        InternalSettings settings = share.getInternalSettings();
        // An empty hostname map leaves no server for photo data; the settings are written back so
        // that the uploader reads the change.
        settings.getServer().setHostnameMap(new LinkedHashMap<>());
        share.setInternalSettings(settings);
        // Only the tokens and the action are set; the action is what the notice repeats.
        PhotosData data = PhotosData.builder().seriesToken("S5").seriesPhotoToken("SP5").action("VRATNICA_VSTUP").build();

        assertNull(offTheMainThread(() -> ApiUploader.getInstance(context).postPhotoData(new OnPhotoDataEvent(context, data))));

        // Idling the main looper runs anything the upload posted there before the latest toast is
        // read; the expected text is the url_not_defined string, then a newline and the action.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(context.getString(R.string.url_not_defined) + "\n action: VRATNICA_VSTUP", ShadowToast.getTextOfLatestToast());
    }
}
