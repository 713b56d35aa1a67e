/*
 * Drives the manual-car dialog of VratnicaActivity through its two ways of reading a plate: OCR
 * from the live camera screen of OcrCameraActivity, and ALPR from one photo taken through
 * CameraActivity. The @Before method loads the mobile setup for PIN 1234, turns ALPR on for entry,
 * resets external storage, starts the gate with action VRATNICA_VSTUP and opens the dialog that
 * every test then works in. Plate pictures are drawn with Canvas under native graphics. Each
 * screen's result is carried back to the gate with Robolectric's started-activity and
 * receiveResult calls, as the activity-result round trip would carry it.
 */
package dis.ccsi.pro.entrol;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import dis.ccsi.pro.entrol.activity.ocr.OcrCameraActivity;
import dis.ccsi.pro.entrol.activity.vratnica.VratnicaActivity;
import dis.ccsi.pro.entrol.app.utils.ShareUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;

/** The gate's manual car: its plate read by OCR from the camera (J11) or by ALPR from one photo (J12). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlateReadingTest extends ServerTestBase {

    private VratnicaActivity gate;
    private AlertDialog manualCar;

    @Before
    public void openManualCar() throws Exception {
        // setup waits until SetupData has been posted, so the gate starts with its setup already
        // loaded.
        setup("1234");
        ShareUtils.getInstance(context).setVratnicaVstupAlprEnabled(true);
        // External storage is emptied before each test, so it never holds a photo from an earlier
        // test.
        externalStorage();
        gate = Robolectric.buildActivity(VratnicaActivity.class,
                new Intent(context, VratnicaActivity.class).putExtra("action", "VRATNICA_VSTUP")).setup().get();
        // The action_add menu item opens the manual-car dialog, which is taken here as the latest
        // dialog.
        shadowOf(gate).clickMenuItem(R.id.action_add);
        manualCar = (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /** White picture with the text drawn in bold black, as a camera would see a plate. */
    private File plate(String text) throws Exception {
        // At text size 90, drawn from x 40 on baseline 130, a short plate fits inside the 640x200
        // picture. The spaces in "BA 123 XY" are drawn, but the tests expect them gone in the read
        // plate BA123XY.
        Bitmap bitmap = Bitmap.createBitmap(640, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(90);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        new Canvas(bitmap).drawText(text, 40, 130, paint);
        return picture(bitmap);
    }

    /**
     * Reads the dialog's plate field as it stands now; it stays empty when nothing was recognized.
     */
    private String ecv() {
        return ((TextView) manualCar.findViewById(R.id.manual_car_ecv)).getText().toString();
    }

    @Test
    public void ocrCandidateChosenFillsThePlate() throws Exception {
        manualCar.findViewById(R.id.ocr_camera_btn).performClick();
        // The same started intent builds the OCR screen and later identifies the request when its
        // result is returned to the gate.
        ShadowActivity.IntentForResult started = shadowOf(gate).getNextStartedActivityForResult();
        OcrCameraActivity ocr = runCameraScreen(OcrCameraActivity.class, started.intent, R.id.surfaceView, plate("BA 123 XY"));

        RecyclerView candidates = ocr.findViewById(R.id.ocr_candidates_recycler_view);
        // RecyclerView creates no rows until it is measured and laid out, so the list is laid out
        // by hand before its first child is read.
        candidates.measure(0, 0);
        candidates.layout(0, 0, 1000, 1000);
        assertEquals("BA123XY", ((TextView) candidates.getChildAt(0).findViewById(R.id.ocr_candidate_ecv_txt)).getText().toString());
        // Choosing the candidate must finish the OCR screen with RESULT_OK; its result intent is
        // then passed to the gate as the system would pass it.
        candidates.getChildAt(0).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(ocr).getResultCode());
        shadowOf(gate).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(ocr).getResultIntent());

        assertEquals("BA123XY", ecv());
    }

    /** Clicks the ALPR button, plays the camera app with the picture, hands the photo back and waits for recognition. */
    private void alpr(File picture) throws Exception {
        manualCar.findViewById(R.id.alpr_camera_btn).performClick();
        ShadowActivity.IntentForResult started = shadowOf(gate).getNextStartedActivityForResult();
        // The ALPR button must start CameraActivity with request code 8.
        assertEquals(8, started.requestCode);
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, started.intent).setup().get();
        ShadowActivity.IntentForResult capture = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // CameraActivity asks a camera app to write to the EXTRA_OUTPUT Uri. The test plays that
        // app by writing the picture's bytes there and answering RESULT_OK with no data.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = context.getContentResolver().openOutputStream(output)) {
            out.write(Files.readAllBytes(picture.toPath()));
        }
        shadowOf(camera).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        // CameraActivity's own result is then passed to the gate, which starts the recognition.
        shadowOf(gate).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(camera).getResultIntent());
        TextView result = manualCar.findViewById(R.id.alpr_result_ecv_txt);
        // Recognition finishes asynchronously, so the main looper runs until the result text is
        // filled.
        idleUntil("the recognition", () -> result.getText().length() > 0);
    }

    @Test
    public void alprPhotoFillsThePlateAndListsCandidates() throws Exception {
        alpr(plate("BA 123 XY"));

        assertEquals("BA123XY", ecv());
        assertEquals("EČV: BA123XY", ((TextView) manualCar.findViewById(R.id.alpr_result_ecv_txt)).getText().toString());
        // The candidates list is shown only after this layout is clicked.
        manualCar.findViewById(R.id.alpr_result_candidates_more_layout).performClick();
        RecyclerView candidates = manualCar.findViewById(R.id.alpr_result_candidates_recycler_view);
        candidates.measure(0, 0);
        candidates.layout(0, 0, 1000, 1000);
        assertEquals("BA123XY", ((TextView) candidates.getChildAt(0).findViewById(R.id.alpr_candidate_ecv)).getText().toString());
        // the plate and its variants with one look-alike character swapped: 8A123XY, B4123XY, BAI23XY, BA1Z3XY
        assertEquals(String.format(context.getString(R.string.alpr_candidates_result), 5),
                ((TextView) manualCar.findViewById(R.id.alpr_result_candidates_txt)).getText().toString());
        // The ok button for the plate must be visible once a plate is read.
        assertEquals(View.VISIBLE, manualCar.findViewById(R.id.alpr_ok_ecv).getVisibility());
    }

    @Test
    public void alprPhotoWithoutAPlateIsNotRecognized() throws Exception {
        // An empty text draws nothing, so the picture is plain white.
        alpr(plate(""));

        String notFound = context.getString(R.string.alpr_ecv_photo_not_recognized);
        assertEquals(notFound, ShadowToast.getTextOfLatestToast());
        assertEquals(notFound, ((TextView) manualCar.findViewById(R.id.alpr_result_ecv_txt)).getText().toString());
        // With no plate read, the plate field stays empty, load_tovary_sklady is shown and the ok
        // button is gone.
        assertEquals("", ecv());
        assertEquals(View.VISIBLE, manualCar.findViewById(R.id.load_tovary_sklady).getVisibility());
        assertEquals(View.GONE, manualCar.findViewById(R.id.alpr_ok_ecv).getVisibility());
    }
}
