package dis.ccsi.pro.entrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import androidx.work.ListenableWorker;
import androidx.work.testing.TestWorkerBuilder;

import dis.ccsi.pro.entrol.datasync.provider.PhotosProvider;
import dis.ccsi.pro.entrol.db.DatabaseHelper;
import dis.ccsi.pro.entrol.db.Photo;
import dis.ccsi.pro.entrol.dto.PhotosData;
import dis.ccsi.pro.entrol.dto.enums.Status;
import dis.ccsi.pro.entrol.workmanager.UploadPhotoDataWorker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.Executors;

/** Photo data, then photos, of a gate-entry series saved through PhotosProvider, uploaded by the worker. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoUploadTest extends ServerTestBase {

    private ListenableWorker.Result runUploadWorker() {
        return TestWorkerBuilder.from(context, UploadPhotoDataWorker.class, Executors.newSingleThreadExecutor())
                .build().doWork();
    }

    @Test
    public void photoDataAndThenPhotosReachTheServerAndAreMarkedSynced() throws Exception {
        File jpeg = tmp.newFile("IMG_S1_1.jpg");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(jpeg)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ContentResolver resolver = context.getContentResolver();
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
        PhotosData row = db.findPhotosDataBySeriesToken("S1", null).get(0);
        assertEquals(Status.Upload.OK.intValue(), row.getUploadStatus().intValue());
        assertEquals(Status.Sync.OK.intValue(), row.getSyncStatus().intValue());
        assertFalse(received.exists());

        // second run: no photo data left, so the photos go
        assertEquals(ListenableWorker.Result.success(), runUploadWorker());
        Bitmap stored = BitmapFactory.decodeFile(received.getPath());
        assertEquals(40, stored.getWidth());
        assertEquals(30, stored.getHeight());
        assertEquals(1, db.findPhotosBySeriesPhotoToken("SP1", Status.Upload.OK, Status.Sync.OK, null, null).size());
    }
}
