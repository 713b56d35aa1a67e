/*
 * Exercises the gate screen, VratnicaActivity, started with an action extra. It runs against
 * server data that this class extends with one supplier tag that has no goods. Each test opens the
 * gate and waits until the car list is bound. It then drives the UI: search, refresh and car
 * details, a PIN block, NFC tags delivered through newIntent to the same activity, and the manual
 * car dialog with goods and a QR scan. sendAndSave is the shared ending: it presses Send, confirms
 * the summary, and checks that exactly one saved photos-data row was added, which the assertions
 * then inspect. WorkManager is set up with a synchronous executor so queued uploads can be
 * checked, and in one test driven through to the server.
 */
package dis.ccsi.pro.entrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dis.ccsi.pro.entrol.activity.vratnica.VratnicaActivity;
import dis.ccsi.pro.entrol.activity.vratnica.fragment.VratnicaFragment;
import dis.ccsi.pro.entrol.app.utils.ShareUtils;
import dis.ccsi.pro.entrol.datasync.query.Query;
import dis.ccsi.pro.entrol.db.DatabaseHelper;
import dis.ccsi.pro.entrol.dto.PhotosData;
import dis.ccsi.pro.entrol.dto.QRCodeData;
import dis.ccsi.pro.entrol.workmanager.BaseUploadWorker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** J9 gate entry/exit and J10 manual car, on VratnicaActivity against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GateTest extends ServerTestBase {

    /**
     * The controller is kept so that newIntent reaches the running activity and so that closeGate
     * can take it through its lifecycle.
     */
    private ActivityController<VratnicaActivity> gate;
    /**
     * The current gate's car list, which shownPlates and the wait conditions read.
     */
    private RecyclerView cars;

    /** The stand-in's data plus a supplier tag of object 101 with no goods. */
    @Override
    protected File serverData() throws Exception {
        // Parses the inherited data file as JSON, appends one entry to its nfc_tags array, and
        // returns a new temporary file in its place.
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(super.serverData().toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        // This tag belongs to object 101 and has no goods;
        // aTagWithoutGoodsBringsBackTheManualCarDialog scans it.
        data.getAsJsonArray("nfc_tags").add(JsonParser.parseString("{\"id\":\"04a1b2c3d4e542\",\"text\":\"vst_dodavatel_2\","
                + "\"tag\":\"vst\",\"name\":\"Dodavatel 2\",\"db_id\":\"42\",\"object_id\":\"101\"}"));
        File file = tmp.newFile("server-data.json");
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Before
    public void setUp() throws Exception {
        // The test WorkManager is initialised before setup and before any activity, so every later
        // getInstance call returns this instance with its inline executor.
        WorkManagerTestInitHelper.initializeTestWorkManager(context,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        setup("1234");
    }

    @After
    public void closeGate() {
        // The controller is null when a test failed before it opened the gate.
        if (gate != null) {
            // Runs the lifecycle steps in order, then drains the looper so leftover callbacks do
            // not run in the next test.
            gate.pause().stop().destroy();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The gate screen as MainFragment starts it, once its car list arrived. */
    private VratnicaActivity openGate(String action) throws Exception {
        gate = Robolectric.buildActivity(VratnicaActivity.class,
                new Intent(context, VratnicaActivity.class).putExtra("action", action)).setup();
        cars = gate.get().findViewById(R.id.cars_recycler_view);
        // The list loads asynchronously, so the wait requires both an adapter and at least one
        // bound row before the plates are read.
        idleUntil("the car list", () -> cars.getAdapter() != null && cars.getChildCount() > 0);
        return gate.get();
    }

    private List<String> shownPlates() {
        List<String> plates = new ArrayList<>();
        for (int i = 0; i < cars.getChildCount(); i++) {
            plates.add(((TextView) cars.getChildAt(i).findViewById(R.id.ecv)).getText().toString());
        }
        return plates;
    }

    /** The showing dialog that holds a view with this id. */
    private AlertDialog dialogWith(int id) throws Exception {
        // The entry name only makes the timeout message readable.
        idleUntil("a dialog with " + context.getResources().getResourceEntryName(id), () -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            // The latest dialog may still be an earlier one, so the wait also needs the expected
            // view inside a dialog that is showing.
            return d != null && d.isShowing() && d.findViewById(id) != null;
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String text(AlertDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Send in a car dialog, then Save in the summary. */
    private PhotosData sendAndSave(AlertDialog carDialog) throws Exception {
        DatabaseHelper db = DatabaseHelper.getInstance(context);
        // A null result from the load counts as zero rows.
        List<PhotosData> prior = db.loadAllPhotosData(null);
        int before = prior == null ? 0 : prior.size();
        carDialog.findViewById(R.id.send).performClick();
        // Send opens a summary that holds a note field, and its positive button saves the record.
        dialogWith(R.id.photo_note).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Rows are sorted by id, newest first, so index 0 is the one just saved; the count check
        // shows no second row was written.
        List<PhotosData> rows = db.loadAllPhotosData(Query.Order.ID_DESC);
        assertEquals(before + 1, rows.size());
        assertEquals(1, rows.get(0).getSavedStatus().intValue());
        return rows.get(0);
    }

    @Test
    public void carListSearchRefreshDetailsAndSendSavesTheRecordAndStartsTheUpload() throws Exception {
        VratnicaActivity activity = openGate("VRATNICA_VSTUP");
        // Both cars from the data are shown after the first load, in list order.
        assertEquals(List.of("BA123AB", "KE456CD"), shownPlates());

        SearchView search = (SearchView) ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.action_search).getActionView();
        // Passing false changes the query without submitting it; the list filters as the text
        // changes, so the lowercase "ke4" still matches KE456CD.
        search.setQuery("ke4", false);
        idleUntil("the search", () -> cars.getChildCount() == 1);
        assertEquals(List.of("KE456CD"), shownPlates());

        // pull to refresh ends in the fragment's OnRefreshListener (the spinner's end animation,
        // which calls it, is not run under Robolectric)
        ((VratnicaFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frame)).onRefresh();
        // After the reload both cars are shown again, so the next tap on child 0 reaches BA123AB.
        idleUntil("the reloaded list", () -> cars.getChildCount() == 2);

        cars.getChildAt(0).performClick();
        AlertDialog details = dialogWith(R.id.car_detail_recycler_view);
        assertEquals("BA123AB", text(details, R.id.ecv));
        assertEquals("Sklad A", text(details, R.id.miesto_urcenia));
        // The detail list of this car holds three entries.
        assertEquals(3, ((RecyclerView) details.findViewById(R.id.car_detail_recycler_view)).getAdapter().getItemCount());

        PhotosData row = sendAndSave(details);
        assertEquals("BA123AB", row.getCarEcv());
        // The car token from the list is stored in the record along with the plate and the action.
        assertEquals("c-101-1", row.getCarToken());
        assertEquals("VRATNICA_VSTUP", row.getAction());
        List<WorkInfo> upload = WorkManager.getInstance(context).getWorkInfosByTag(BaseUploadWorker.UNIQUE_WORK_TAG_PHOTOS_DATA).get();
        // The upload is queued but not run, because its constraints are never met in this test.
        assertEquals(WorkInfo.State.ENQUEUED, upload.get(0).getState());
    }

    @Test
    public void aGateBlockedBehindThePinTakesWrongPinsUntilTheRightOne() throws Exception {
        // With the block on and its PIN set, the gate opens behind a PIN dialog instead of showing
        // the list straight away.
        ShareUtils.getInstance(context).setVratnicaVstupVystupBlockEcvNfcCardMandatory(true);
        ShareUtils.getInstance(context).setVratnicaVstupVystupBlockEcvNfcCardMandatoryPin("2468");
        openGate("VRATNICA_VSTUP");
        idleUntil("the PIN dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.block_ecv_pin_et) != null);
        android.app.Dialog block = ShadowDialog.getLatestDialog();
        block.findViewById(R.id.block_ecv_show_list_btn).performClick();
        EditText pin = block.findViewById(R.id.block_ecv_pin_et);

        // The PIN is checked as the text changes, with no button: a wrong four-digit entry shows
        // the blocking message and empties the field.
        pin.setText("1111");
        pin.setText("1357");
        assertEquals(context.getString(R.string.settings_vratnica_blokovanie_ecv_msg_3), ShadowToast.getTextOfLatestToast());
        assertEquals("", pin.getText().toString());
        // The right PIN closes the block dialog.
        pin.setText("2468");
        assertFalse(block.isShowing());
    }

    @Test
    public void aTagRegisteredForACarOpensThatCar() throws Exception {
        openGate("VRATNICA_VSTUP");

        // The tag text names a registered car, so the car's detail dialog opens directly, without
        // any list tap.
        gate.newIntent(nfcIntent("04c0ffee000001", "auto_ba123ab"));

        assertEquals("BA123AB", text(dialogWith(R.id.car_detail_recycler_view), R.id.ecv));
    }

    /** Adds manual car RK118DS with driver Jozef Mrkva, loads the object's goods and picks the second one. */
    private AlertDialog chooseTheSecondGoodsForAManualCar(VratnicaActivity activity) throws Exception {
        // The add menu item opens the manual car dialog, which is found by its load-goods button.
        shadowOf(activity).clickMenuItem(R.id.action_add);
        AlertDialog manual = dialogWith(R.id.load_tovary_sklady);
        ((EditText) manual.findViewById(R.id.manual_car_ecv)).setText("RK118DS");
        ((EditText) manual.findViewById(R.id.manual_car_driver_name)).setText("Jozef Mrkva");
        manual.findViewById(R.id.load_tovary_sklady).performClick();
        AlertDialog goods = dialogWith(R.id.tovar_recycler_view);
        RecyclerView list = goods.findViewById(R.id.tovar_recycler_view);
        // The object's goods load asynchronously, and two entries are expected.
        idleUntil("the goods", () -> list.getChildCount() == 2);
        // Picking the second entry puts "Drevo" into the goods dialog.
        list.getChildAt(1).performClick();
        return goods;
    }

    @Test
    public void manualCarWithoutATagGetsTheObjectsGoodsAndItsRecordReachesTheServer() throws Exception {
        VratnicaActivity activity = openGate("VRATNICA_VSTUP");
        AlertDialog goods = chooseTheSecondGoodsForAManualCar(activity);
        assertEquals("Drevo", text(goods, R.id.tovar));
        goods.findViewById(R.id.tovar_sklad_qrcode_btn).performClick();
        // The QR button starts the scanner for a result; receiveResult hands back a QRCodeData
        // just as the scanner would return it.
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(QrCodeScannerVisionActivity.class.getName(), scan.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", QRCodeData.builder().stringData("QR-E1-0042").build()));
        assertEquals("QR-E1-0042", text(goods, R.id.tovar_sklad_qrcode_data));

        PhotosData row = sendAndSave(goods);
        assertEquals("RK118DS", row.getCarEcv());
        assertEquals("Jozef Mrkva", row.getCarDriverName());
        assertEquals("Drevo", row.getCarVstupkaTovar());
        // The warehouse id of the chosen goods is saved next to the goods name and the scanned
        // code.
        assertEquals("E1", row.getCarVstupkaSkladId());
        assertEquals("QR-E1-0042", row.getCarTovarQrcode());

        // the upload runs once a network is there, off the main thread as on a device
        UUID upload = WorkManager.getInstance(context).getWorkInfosByTag(BaseUploadWorker.UNIQUE_WORK_TAG_PHOTOS_DATA).get().get(0).getId();
        Thread network = new Thread(() -> WorkManagerTestInitHelper.getTestDriver(context).setAllConstraintsMet(upload));
        network.start();
        // The server appends the records it receives to this file in its store directory.
        File received = new File(server.getStoreDir(), "photodata-vratnica.jsonl");
        idleUntil("the record at the server", () -> received.length() > 0);
        // The join is bounded, so a stuck upload thread cannot block the test forever once the
        // record has arrived.
        network.join(20_000);
        String record = new String(Files.readAllBytes(received.toPath()), StandardCharsets.UTF_8);
        assertTrue(record, record.contains("\"car_ecv\":\"RK118DS\"") && record.contains("\"car_vstupka_tovar\":\"Drevo\""));
    }

    @Test
    public void aTruckAfterACancelledGoodsChoiceIsSavedWithoutThoseGoods() throws Exception {
        VratnicaActivity activity = openGate("VRATNICA_VSTUP");
        AlertDialog goods = chooseTheSecondGoodsForAManualCar(activity);
        // Cancel throws away the goods that were just chosen.
        goods.findViewById(R.id.cancel).performClick();

        // A truck tag then opens its own dialog, which is found by its Send button; the saved row
        // must not carry the cancelled goods.
        gate.newIntent(nfcIntent("04a1b2c3d4e551", "cargo_truck_OA_01"));
        PhotosData row = sendAndSave(dialogWith(R.id.send));

        assertEquals("cargo_truck_OA_01", row.getCarNfcTagText());
        assertNull(row.getCarVstupkaTovar());
    }

    @Test
    public void aTagWithoutGoodsBringsBackTheManualCarDialog() throws Exception {
        openGate("VRATNICA_VSTUP");
        // This is the tag added in serverData, for object 101, which has no goods.
        gate.newIntent(nfcIntent("04a1b2c3d4e542", "vst_dodavatel_2"));
        AlertDialog manual = dialogWith(R.id.load_tovary_sklady);
        ((EditText) manual.findViewById(R.id.manual_car_ecv)).setText("ZA222CC");
        manual.findViewById(R.id.load_tovary_sklady).performClick();

        // no goods to choose: the manual car dialog of the tag comes back instead of the goods list
        idleUntil("the answer", () -> ShadowAlertDialog.getLatestAlertDialog() != manual);
        AlertDialog again = dialogWith(R.id.load_tovary_sklady);
        // The dialog that comes back carries the text of the scanned tag.
        assertEquals("vst_dodavatel_2", text(again, R.id.manual_nfc_text));
    }
}
