/*
 * Checks that QrCodeScannerVisionActivity decodes a QR picture, and that each screen that opens it
 * uses the QRCodeData it returns. Those screens are the PIN screen of MainActivity, the goods
 * dialog of the gate and the rows of CargoActivity. qrPicture renders the text with zxing. scan
 * confirms that the caller started the scanner, runs the scanner on that picture through
 * runCameraScreen and delivers its result back to the caller. ShadowSyncStatusContentResolver is
 * installed for every test through @Config.
 */
package dis.ccsi.pro.entrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import dis.ccsi.pro.entrol.activity.cargo.CargoActivity;
import dis.ccsi.pro.entrol.activity.vratnica.VratnicaActivity;
import dis.ccsi.pro.entrol.api.internal.InternalSettings;
import dis.ccsi.pro.entrol.app.utils.ShareUtils;
import dis.ccsi.pro.entrol.dto.QRCodeData;
import dis.ccsi.pro.entrol.dto.SetupData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** QR codes read by the scanner screen (camera stand-in + zxing) and handed back to the screens that asked. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowSyncStatusContentResolver.class)
public class QrCodeTest extends ServerTestBase {

    /**
     * Each true cell of the 300x300 BitMatrix becomes a black pixel and each false cell a white
     * one; x is the column and y the row in both the matrix and the bitmap.
     */
    private File qrPicture(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return picture(bitmap);
    }

    private ShareUtils share() {
        return ShareUtils.getInstance(context);
    }

    /** The scanner as the caller started it, shown the QR picture; returns its result intent. */
    private Intent scan(Activity caller, String text) throws Exception {
        // peek leaves the scanner request queued so its class can be checked first. getNext below
        // removes it when the result is returned, so the next scan sees only its own request.
        Intent started = shadowOf(caller).peekNextStartedActivityForResult().intent;
        assertEquals(QrCodeScannerVisionActivity.class.getName(), started.getComponent().getClassName());
        ShadowActivity scanner = shadowOf(runCameraScreen(QrCodeScannerVisionActivity.class, started,
                R.id.qrcode_scanner_vision_sv, qrPicture(text)));
        // The scanner must have decoded the picture and finished with RESULT_OK before its result
        // goes back.
        assertEquals(Activity.RESULT_OK, scanner.getResultCode());
        shadowOf(caller).receiveResult(shadowOf(caller).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, scanner.getResultIntent());
        // Idling runs whatever the caller posted to the main looper while handling the result,
        // before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return scanner.getResultIntent();
    }

    @Test
    public void pinScreenQrFillsPinAndServerAndLoadsTheSetup() throws Exception {
        ShareUtils share = share();
        InternalSettings settings = share.getInternalSettings();
        // The stored host (on port 1) and the key start out different from what the QR holds, so
        // the assertions below show that the QR replaced them.
        settings.getServer().setNewHostname("http://127.0.0.1:1");
        settings.getServer().setApiKey("old-key");
        share.setInternalSettings(settings);
        String host = "http://127.0.0.1:" + server.getPort();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView pin = main.findViewById(R.id.text_input_pin_code);
        main.findViewById(R.id.btn_mobile_setup_load_by_qrcode).performClick();
        // The QR text is JSON holding the PIN, the server, the URI and the API key.
        scan(main, "{\"pin\":\"1234\",\"api_server\":\"" + host + "\",\"api_server_uri\":\"/entrol/api/\",\"api_key\":\"test-key\"}");

        assertEquals("1234", pin.getText().toString());
        assertEquals(host, share.getInternalSettings().getServer().getActiveHostname());
        assertEquals("/entrol/api/", share.getInternalSettings().getServer().getActiveMainUri());
        assertEquals("test-key", share.getInternalSettings().getServer().getApiKey());
        // The object id and the short name come from the server's data file, which shows the setup
        // was loaded from the server named in the QR.
        assertEquals("101", await(SetupData.class).getObjectId());
        assertEquals("VRATNICA-1", share.getMobileSetup().getShortName());
    }

    @Test
    public void pinScreenRejectsAQrThatIsNotSetupData() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.btn_mobile_setup_load_by_qrcode).performClick();
        // Plain "1234" is not setup data. The result keeps the text with hasData false, a toast
        // repeats the text, and neither the PIN field nor the stored setup changes.
        QRCodeData data = scan(main, "1234").getParcelableExtra("data");

        assertEquals("1234", data.getStringData());
        assertFalse(data.hasData());
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("1234"));
        assertEquals("", ((TextView) main.findViewById(R.id.text_input_pin_code)).getText().toString());
        assertNull(share().getMobileSetup());
    }

    @Test
    public void gateGoodsQrIsShownWithTheChosenGoods() throws Exception {
        setup("1234");
        // The goods QR button is enabled for entry.
        share().setVratnicaVstupTovarQrcodeEnabled(true);
        ActivityController<VratnicaActivity> controller = Robolectric.buildActivity(VratnicaActivity.class,
                new Intent(context, VratnicaActivity.class).putExtra("action", "VRATNICA_VSTUP")).setup();
        VratnicaActivity gate = controller.get();
        // A new NFC intent carrying the text vst_dodavatel_1 is delivered to the running gate, and
        // the manual-car dialog is expected to open from it.
        controller.newIntent(nfcIntent("04a1b2c3d4e541", "vst_dodavatel_1"));
        idleUntil("the manual car", () -> ShadowAlertDialog.getLatestDialog() != null);
        ShadowAlertDialog.getLatestDialog().findViewById(R.id.load_tovary_sklady).performClick();
        // The goods dialog appears later, so the loop waits until its list exists instead of
        // taking the latest dialog at once.
        idleUntil("the goods", () -> ShadowAlertDialog.getLatestDialog().findViewById(R.id.tovar_recycler_view) != null);
        Dialog goods = ShadowAlertDialog.getLatestDialog();
        RecyclerView rows = goods.findViewById(R.id.tovar_recycler_view);
        // The list is laid out by hand so that its first row exists and can be chosen.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 1000);
        rows.getChildAt(0).performClick();

        goods.findViewById(R.id.tovar_sklad_qrcode_btn).performClick();
        scan(gate, "QR-A1");

        assertEquals("QR-A1", ((TextView) goods.findViewById(R.id.tovar_sklad_qrcode_data)).getText().toString());
        // Once a code is scanned, it is shown in the dialog and the QR button is hidden.
        assertEquals(View.GONE, goods.findViewById(R.id.tovar_sklad_qrcode_btn).getVisibility());
    }

    @Test
    public void cargoRowsKeepTheDriverTruckAndTrailerCodes() throws Exception {
        // CargoActivity is started with action CARGO_VYJAZD.
        Intent start = new Intent(context, CargoActivity.class).putExtra("action", "CARGO_VYJAZD");
        CargoActivity cargo = Robolectric.buildActivity(CargoActivity.class, start).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // Each row click starts its own scanner; the driver row and the trailer row are scanned in
        // turn.
        cargo.findViewById(R.id.cargo_nfc_vodic_row).performClick();
        scan(cargo, "VODIC Jan Novak 123");
        cargo.findViewById(R.id.cargo_nfc_naves_row).performClick();
        scan(cargo, "NAVES BA-456-XY");

        // Each scanned code is kept as a view tag of its row, under that row's own tag id. The
        // truck row was never clicked, so its tag is null, which shows that a scan reaches only
        // the row that started it.
        QRCodeData driver = (QRCodeData) cargo.findViewById(R.id.cargo_nfc_vodic_row).getTag(R.id.TAGS_CARGO_VODIC_QRCODE);
        QRCodeData trailer = (QRCodeData) cargo.findViewById(R.id.cargo_nfc_naves_row).getTag(R.id.TAGS_CARGO_NAVES_QRCODE);
        assertEquals("VODIC Jan Novak 123", driver.getStringData());
        assertEquals("NAVES BA-456-XY", trailer.getStringData());
        assertNull(cargo.findViewById(R.id.cargo_nfc_tahac_row).getTag(R.id.TAGS_CARGO_TAHAC_QRCODE));
    }
}
