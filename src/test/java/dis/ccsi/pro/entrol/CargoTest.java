/*
 * Robolectric tests of the cargo screens. In the first, the gate screen gets a driver tag and
 * starts the departure screen, which is then filled with a truck QR code and sent. The second
 * covers the return screen's warehouse lookup and its hand-off to the camera. The third covers an
 * offline return. Each test opens its screens through open, which waits for the toolbar and
 * fragment and records the controller, so closeScreens can tear every screen down after the test.
 * A test WorkManager with a synchronous executor is installed before the shared setup, so uploads
 * queued by the screens can be queried directly.
 */
package dis.ccsi.pro.entrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import dis.ccsi.pro.entrol.activity.cargo.CargoActivity;
import dis.ccsi.pro.entrol.activity.vratnica.VratnicaActivity;
import dis.ccsi.pro.entrol.api.dto.nfc.NfcTagData;
import dis.ccsi.pro.entrol.datasync.query.Query;
import dis.ccsi.pro.entrol.db.DatabaseHelper;
import dis.ccsi.pro.entrol.dto.PhotosData;
import dis.ccsi.pro.entrol.dto.QRCodeData;
import dis.ccsi.pro.entrol.dto.cargo.CargoCar;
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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** J13 cargo departure and return on CargoActivity, and the gate handing cargo tags to it. */
@RunWith(RobolectricTestRunner.class)
public class CargoTest extends ServerTestBase {

    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The test WorkManager has to exist before any screen is opened, because the screens
        // enqueue upload work through WorkManager.getInstance.
        WorkManagerTestInitHelper.initializeTestWorkManager(context,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        setup("1234");
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> screen : screens) {
            // Runs the lifecycle backwards, in the order a real activity ends. The idle that
            // follows runs anything the teardown posted.
            screen.pause().stop().destroy();
        }
        idle();
    }

    /** Runs what a click posted (ButterKnife takes the next click only after that). */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <A extends Activity> ActivityController<A> open(Class<A> type, Intent intent) throws Exception {
        // setup() takes the activity through create, start and resume before the wait for its
        // views.
        ActivityController<A> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        // Waits until the fragment has been committed into R.id.frame, since the fields the tests
        // touch sit in that fragment.
        idleUntil("the screen's fragment", () -> screen.get().findViewById(R.id.toolbar) != null
                && ((androidx.fragment.app.FragmentActivity) screen.get()).getSupportFragmentManager().findFragmentById(R.id.frame) != null);
        return screen;
    }

    private ActivityController<CargoActivity> openCargo(String action) throws Exception {
        return open(CargoActivity.class, new Intent(context, CargoActivity.class).putExtra("action", action));
    }

    private static boolean checked(Activity screen, int id) {
        // Throws ClassCastException if the id is not a CheckBox.
        return ((CheckBox) screen.findViewById(id)).isChecked();
    }

    @Test
    public void theGateHandsADriverTagToDepartureWhichIsSentWithATruckQrCode() throws Exception {
        ActivityController<VratnicaActivity> gate = open(VratnicaActivity.class,
                new Intent(context, VratnicaActivity.class).putExtra("action", "VRATNICA_VYSTUP"));
        RecyclerView cars = gate.get().findViewById(R.id.cars_recycler_view);
        // The exit list must have its single car before the tag arrives.
        idleUntil("the exit list", () -> cars.getChildCount() == 1);
        gate.newIntent(nfcIntent("04d0d0d0d0a001", "cargo_driver_peter_kral"));
        // peek leaves the started intent in the queue, so the getNext call below can take it.
        idleUntil("the cargo screen", () -> shadowOf(gate.get()).peekNextStartedActivity() != null);
        Intent started = shadowOf(gate.get()).getNextStartedActivity();
        assertEquals(CargoActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("CARGO_VYJAZD", started.getStringExtra("action"));

        // Opens exactly the intent the gate built, so the driver tag and action arrive as extras.
        ActivityController<CargoActivity> cargo = open(CargoActivity.class, started);
        CargoActivity screen = cargo.get();
        // The driver tag handed over by the gate is already ticked, before any tag is scanned on
        // this screen.
        assertTrue(checked(screen, R.id.check_box_vodic));
        cargo.newIntent(nfcIntent("04d0d0d0d0a002", "paleta_12"));
        idleUntil("the toast", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("paleta_12"));
        // A tag that is neither truck nor trailer only shows a toast ending in its text, and ticks
        // nothing.
        assertTrue(!checked(screen, R.id.check_box_tahac) && !checked(screen, R.id.check_box_naves));

        // The loop body is empty on purpose: each call removes one recorded start until the queue
        // is empty. After that, the next start found is the scanner.
        while (shadowOf(screen).getNextStartedActivityForResult() != null) {
            // drop the starts recorded before (the gate's start of this screen)
        }
        screen.findViewById(R.id.cargo_nfc_tahac_row).performClick();
        idle();
        ShadowActivity.IntentForResult scan = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(QrCodeScannerVisionActivity.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals("TAHAC", scan.intent.getStringExtra("qrCodeAction"));
        // Delivers the scan as if the scanner had returned, with the QRCodeData under "data".
        shadowOf(screen).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", QRCodeData.builder().action("TAHAC").stringData("QR-TRUCK-7").build()));

        screen.findViewById(R.id.send).performClick();
        idle();
        // ID_DESC order puts the newest row first, so get(0) is the row this send just saved.
        PhotosData row = DatabaseHelper.getInstance(context).loadAllPhotosData(Query.Order.ID_DESC).get(0);
        assertEquals("CARGO_VYJAZD", row.getAction());
        assertEquals("cargo_driver_peter_kral", row.getCargoVodicNfcText());
        assertEquals("QR-TRUCK-7", row.getCargoTahacQrcodeText());
        assertEquals(1, row.getSavedStatus().intValue());
        List<WorkInfo> upload = WorkManager.getInstance(context).getWorkInfosByTag(BaseUploadWorker.UNIQUE_WORK_TAG_PHOTOS_DATA).get();
        // The upload is queued under the photo data tag and not yet run.
        assertEquals(WorkInfo.State.ENQUEUED, upload.get(0).getState());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void returnLooksUpTheWarehousesAndTakesPhotosOfTheChosenOne() throws Exception {
        // Without the camera permission, the photo click would not start the camera.
        shadowOf((Application) context).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<CargoActivity> cargo = openCargo("CARGO_NAVRAT");
        CargoActivity screen = cargo.get();
        // The photo button stays hidden until a warehouse has been chosen.
        assertEquals(View.GONE, screen.findViewById(R.id.photo).getVisibility());
        cargo.newIntent(nfcIntent("04a1b2c3d4e551", "cargo_truck_OA_01"));
        idleUntil("the truck tag", () -> checked(screen, R.id.check_box_tahac));

        screen.findViewById(R.id.sklad).performClick();
        idle();
        // The warehouse list comes from the server inside a dialog. The wait ends when the
        // dialog's list shows both entries.
        idleUntil("the warehouses", () -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.findViewById(R.id.sklad_recycler_view) != null
                    && ((RecyclerView) d.findViewById(R.id.sklad_recycler_view)).getChildCount() == 2;
        });
        RecyclerView sklady = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.sklad_recycler_view);
        // The second entry, index 1, is the warehouse with name "Cargo sklad 2" and id "C2".
        sklady.getChildAt(1).performClick();
        assertEquals("Cargo sklad 2", ((TextView) screen.findViewById(R.id.sklad_selected_txt)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.photo).getVisibility());

        screen.findViewById(R.id.photo).performClick();
        idle();
        // The camera start is read from the application's shadow, not the activity's.
        Intent camera = shadowOf((Application) context).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals("CARGO_NAVRAT", camera.getStringExtra("action"));
        CargoCar car = camera.getParcelableExtra("cargoCar");
        // The parcel carries both the chosen warehouse and the truck tag scanned earlier.
        assertEquals("C2", car.getSklad().getSkladId());
        NfcTagData truck = car.getTahacNfcData();
        assertEquals("04a1b2c3d4e551", truck.getId());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void offlineReturnHasNoWarehouseLookupAndSendNeedsATagOrQrCode() throws Exception {
        // A null active network makes the device look offline to the screen from the moment it
        // opens.
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        CargoActivity screen = openCargo("CARGO_NAVRAT").get();
        assertEquals(context.getString(R.string.network_error_offline_state), ShadowToast.getTextOfLatestToast());
        // With no network, the warehouse lookup button is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.sklad).getVisibility());

        screen.findViewById(R.id.send).performClick();
        idle();

        // The limit message is formatted with 1 and 1, and the screen stays open because nothing
        // was scanned.
        assertEquals(String.format(context.getString(R.string.cargo_nfc_or_qrcode_limit), 1, 1), ShadowToast.getTextOfLatestToast());
        assertTrue(!screen.isFinishing());
    }
}
