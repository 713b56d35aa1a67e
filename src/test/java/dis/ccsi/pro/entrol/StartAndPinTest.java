/*
 * Starts MainActivity against the loopback server from ServerTestBase and checks the first screen
 * and loading the mobile setup by PIN. With a setup stored beforehand, the main tiles show
 * according to the stored switches; without one, the PIN screen is shown. loadPin types a PIN and
 * presses load, and tests that expect a server answer wait for its event and then idle the main
 * looper so the answer reaches the screen. The tests cover a PIN that is accepted, an empty PIN, a
 * PIN the server rejects, and an answer that arrives while the activity is paused.
 */
package dis.ccsi.pro.entrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import dis.ccsi.pro.entrol.app.otto.events.errors.NetworkErrorEvent;
import dis.ccsi.pro.entrol.app.utils.ShareUtils;
import dis.ccsi.pro.entrol.dto.SetupData;
import dis.ccsi.pro.entrol.fragmnets.MainFragment;
import dis.ccsi.pro.entrol.fragmnets.PinCodeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J1 start and J2 mobile setup by PIN, from MainActivity's screens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSyncStatusContentResolver.class)
public class StartAndPinTest extends ServerTestBase {

    /**
     * Builds the activity through resume and idles, so the first fragment is already in the frame.
     */
    private MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    /**
     * Does not wait for the server; callers await the answer they expect.
     */
    private static void loadPin(MainActivity activity, String pin) {
        ((EditText) activity.findViewById(R.id.text_input_pin_code)).setText(pin);
        activity.findViewById(R.id.btn_mobile_setup_load).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startShowsTheTilesTheSetupAndTheUiSwitchesAllow() throws Exception {
        // Storing a setup and turning off the exit tile before the activity starts makes the first
        // screen the main one with the exit tile hidden.
        setup("1234");
        ShareUtils.getInstance(context).setVratnicaVystupEnabled(false);
        // Turning automatic sync off for this account is what leaves the auto-sync checkbox
        // unchecked.
        ContentResolver.setSyncAutomatically(new Account("sync.user@accounts.example", "dis.ccsi.pro.entrol.datasync"),
                "dis.ccsi.pro.entrol.datasync.provider", false);

        MainActivity activity = start();

        assertTrue(String.valueOf(shown(activity)), shown(activity) instanceof MainFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_entrol_vratnica).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.entrol_vstup).getVisibility());
        // The disabled exit tile is INVISIBLE, not GONE, so it keeps its place.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.entrol_vystup).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_commander_velitel).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_nfc_control).getVisibility());
        assertEquals("Areal Sever", activity.getSupportActionBar().getTitle());
        assertFalse(((CheckBox) activity.findViewById(R.id.cbAutoSync)).isChecked());
    }

    @Test
    public void pinTypedAndLoadedStoresTheSetupAndTheMainScreenFollows() throws Exception {
        MainActivity activity = start();
        // With no setup stored, the PIN screen comes first.
        assertTrue(String.valueOf(shown(activity)), shown(activity) instanceof PinCodeFragment);

        loadPin(activity, "1234");
        await(SetupData.class);
        // Idling after the answer lets the main thread store the setup and swap in the main
        // fragment.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("VRATNICA-1", ShareUtils.getInstance(context).getMobileSetup().getShortName());
        assertTrue(String.valueOf(shown(activity)), shown(activity) instanceof MainFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.entrol_vstup).getVisibility());
    }

    @Test
    public void aSetupAnsweredWhileTheScreenIsAwayLeavesNoSpinnerBehind() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        loadPin(controller.get(), "1234");
        // The spinner is showing while the request is outstanding.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        // Pausing before the answer arrives means it is delivered while the screen is away.
        controller.pause();
        await(SetupData.class);
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();

        // After resuming, no ProgressDialog may still be showing.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    @Test
    public void emptyPinAsksForThePinAndAWrongPinShowsTheServersError() throws Exception {
        MainActivity activity = start();

        loadPin(activity, "");
        // An empty PIN gives only a prompt toast, and the recorder shows that no event was
        // produced, so no request was made.
        assertEquals(activity.getString(R.string.mobile_setup_load), ShadowToast.getTextOfLatestToast());
        assertTrue(recorder.events.isEmpty());

        loadPin(activity, "9999");
        await(NetworkErrorEvent.class);
        shadowOf(Looper.getMainLooper()).idle();

        // The server's 404 message ends the toast, and nothing is stored: the setup stays null and
        // the PIN screen remains.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().endsWith("404 - PIN 9999 is not assigned to any device"));
        assertNull(ShareUtils.getInstance(context).getMobileSetup());
        assertTrue(shown(activity) instanceof PinCodeFragment);
        assertFalse(ShareUtils.getInstance(context).existMobileSetup());
    }
}
