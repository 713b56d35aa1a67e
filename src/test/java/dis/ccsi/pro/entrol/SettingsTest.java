/*
 * Drives MainActivity under Robolectric through the settings screens. The drawer opens Settings,
 * the code dialog is answered with "1234", a tab is selected, and the test reads the matching
 * child fragment's view. Each test then clicks views and answers dialogs, and checks both the
 * values stored through ShareUtils and what the screens show. Every action is followed by idling
 * the main looper, so that dialogs, toasts and fragment changes are in place before the assertions
 * run. WorkManager is swapped for a synchronous test instance so the old-photo deletion can be run
 * on demand, and a Camera shadow lets one test make opening the camera fail.
 */
package dis.ccsi.pro.entrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import dis.ccsi.pro.entrol.api.internal.IsServer;
import dis.ccsi.pro.entrol.app.otto.events.OnServerConnectionTestResponseEvent;
import dis.ccsi.pro.entrol.app.otto.events.plus.SendCounter;
import dis.ccsi.pro.entrol.app.utils.ShareUtils;
import dis.ccsi.pro.entrol.datasync.provider.PhotosProvider;
import dis.ccsi.pro.entrol.db.Photo;
import dis.ccsi.pro.entrol.fragmnets.SettingsFragment;
import dis.ccsi.pro.entrol.fragmnets.SettingsGeneralSubFragment;
import dis.ccsi.pro.entrol.fragmnets.SettingsServerSubFragment;
import dis.ccsi.pro.entrol.fragmnets.SettingsUiSubFragment;
import dis.ccsi.pro.entrol.fragmnets.server.SettingsServerPhotosDataSubFragment;
import dis.ccsi.pro.entrol.fragmnets.server.SettingsServerPhotosSubFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.util.List;

/** J5 Settings > General, J6 Settings > UI and J7 Settings > Server, reached from the drawer. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowSyncStatusContentResolver.class, SettingsTest.ShadowHeldCamera.class})
public class SettingsTest extends ServerTestBase {

    // Built fresh in startWithSetup for every test; all helpers find their views and fragments
    // through it.
    private MainActivity activity;

    @Before
    public void startWithSetup() throws Exception {
        // The test WorkManager is initialised before the activity is built, so later
        // WorkManager.getInstance calls return it, and its SynchronousExecutor runs work on the
        // calling thread.
        WorkManagerTestInitHelper.initializeTestWorkManager(context,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        // The same "1234" is typed into the settings code dialog by openSettingsTab.
        setup("1234");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Runs everything queued on the main looper, so posted work, dialogs and fragment transactions
    // have finished when the caller continues.
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Fires the drawer menu item directly, without opening the drawer, and returns whatever
    // fragment the frame holds afterwards; the caller casts it.
    private Fragment tapDrawer(int itemId) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(itemId, 0);
        idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    /** Settings from the drawer, behind its code, on the given tab; returns the tab's page. */
    private View openSettingsTab(int tab, Class<? extends Fragment> page) {
        tapDrawer(R.id.nav_settings);
        // The code dialog must be the latest framework AlertDialog, so nothing else may show one
        // between the drawer tap and this line.
        AlertDialog code = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) code.findViewById(R.id.settings_code_txt)).setText("1234");
        code.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets SettingsFragment replace the frame's content before it is looked up.
        idle();
        SettingsFragment settings = (SettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frame);
        ((TabLayout) settings.getView().findViewById(R.id.settings_tabs)).getTabAt(tab).select();
        idle();
        // The page is found by class among SettingsFragment's child fragments, where tab 0 is
        // General, 1 is UI and 2 is Server; get() throws if that page is not attached.
        return settings.getChildFragmentManager().getFragments().stream()
                .filter(page::isInstance).findFirst().get().getView();
    }

    private void click(View page, int id) {
        // findViewById returns null for an id missing from the page, which fails here with a
        // NullPointerException.
        page.findViewById(id).performClick();
        idle();
    }

    // Creates an empty file and backdates its modification time, for example by 30 * 3600_000 ms,
    // which is 30 hours; the asserts fail the test if the file already exists or the time cannot
    // be set.
    private static File photo(File dir, String name, long ageMillis) throws Exception {
        File f = new File(dir, name);
        assertTrue(f.createNewFile());
        assertTrue(f.setLastModified(System.currentTimeMillis() - ageMillis));
        return f;
    }

    private void store(File f, int syncStatus) {
        // Inserts a photo row for the file with uploadStatus and syncStatus both set to the given
        // value and savedStatus 1; tokens are built from the file name, so each row differs.
        context.getContentResolver().insert(PhotosProvider.CONTENT_URI_PHOTOS, Photo.builder()
                .seriesToken("S-" + f.getName()).seriesCreated("2024-03-02 08:00:00").seriesPhotoToken("SP-" + f.getName())
                .name(f.getName()).path(f.getPath()).action("VRATNICA_VSTUP")
                .uploadStatus(syncStatus).syncStatus(syncStatus).savedStatus(1).build().getContentValues());
    }

    @Test
    public void generalSetsTheResolutionFromTheCameraAndDeleteNowRemovesOldSyncedPhotos() throws Exception {
        View general = openSettingsTab(0, SettingsGeneralSubFragment.class);
        // startsWith allows for text that follows the size on the label.
        assertTrue(((TextView) general.findViewById(R.id.photo_resolution)).getText().toString().startsWith("320 x 240"));

        click(general, R.id.photos_resolution_layout);
        AlertDialog sizes = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The third item in the size list is expected to be 800 x 600; OK then saves it.
        shadowOf(sizes).clickOnItem(2);
        sizes.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        String chosen = ShareUtils.getInstance(context).getPhotoResolution();
        assertTrue(chosen, chosen.startsWith("800 x 600"));
        // The choice lands in two stores, the ShareUtils value and the internal photo settings,
        // and the label shows exactly the same string.
        assertEquals(chosen, ShareUtils.getInstance(context).getInternalSettings().getPhotos().getResolution());
        assertEquals(chosen, ((TextView) general.findViewById(R.id.photo_resolution)).getText().toString());

        File dir = new File(ShareUtils.getInstance(context).getInternalSettings().getPhotos().getStorageDir());
        dir.mkdirs();
        // Three cases: 30 hours old and synced, 30 hours old and not synced, and 1 hour old and
        // synced.
        File oldSynced = photo(dir, "IMG_OLD_SYNCED.jpg", 30 * 3600_000L);
        File oldUnsynced = photo(dir, "IMG_OLD_UNSYNCED.jpg", 30 * 3600_000L);
        File newSynced = photo(dir, "IMG_NEW_SYNCED.jpg", 3600_000L);
        store(oldSynced, 1);
        store(oldUnsynced, 0);
        store(newSynced, 1);

        // a period tapped in a dialog that was then cancelled is not what a later OK saves
        String period = ShareUtils.getInstance(context).getPhotoDeletePeriod();
        click(general, R.id.photos_delete_layout);
        AlertDialog cancelled = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Item 3 is tapped and the dialog is then dismissed by cancel rather than a button, so the
        // reopened dialog must start from the stored period again.
        shadowOf(cancelled).clickOnItem(3);
        cancelled.cancel();
        click(general, R.id.photos_delete_layout);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(period, ShareUtils.getInstance(context).getPhotoDeletePeriod());

        click(general, R.id.photos_delete_layout);
        AlertDialog periods = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(periods).clickOnItem(0);
        // Here the neutral button, not OK, saves the tapped first item, which stores HOUR_24.
        periods.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals("HOUR_24", ShareUtils.getInstance(context).getPhotoDeletePeriod());
        assertEquals(activity.getString(R.string.app_photos_delete_period_24_hours), ((TextView) general.findViewById(R.id.photo_delete)).getText().toString());

        List<WorkInfo> work = WorkManager.getInstance(context).getWorkInfosByTag("WORK_MANAGER_DELETE_OLD_PHOTOS").get();
        // Exactly one job may carry the tag, so a duplicate enqueue would fail this.
        assertEquals(1, work.size());
        // Meeting the constraints runs the job on the synchronous executor, so its state is
        // already SUCCEEDED on the next line.
        WorkManagerTestInitHelper.getTestDriver(context).setAllConstraintsMet(work.get(0).getId());
        assertEquals(WorkInfo.State.SUCCEEDED, WorkManager.getInstance(context).getWorkInfoById(work.get(0).getId()).get().getState());

        // With a 24-hour period, only the 30-hour-old synced file goes; the unsynced file stays
        // despite its age, and the 1-hour-old one is too young.
        assertFalse(oldSynced.exists());
        assertTrue(oldUnsynced.exists());
        assertTrue(newSynced.exists());
    }

    /** The camera as a device has it: while another app holds it, opening it fails. */
    @Implements(Camera.class)
    public static class ShadowHeldCamera extends ShadowCamera {
        /**
         * Static, so it outlives a single test; the test that sets it clears it in a finally block
         * so that later tests get a working camera.
         */
        static boolean heldElsewhere;

        @Implementation
        protected static Camera open() {
            // Throws the same kind of RuntimeException that Camera.open raises when the camera
            // cannot be connected; otherwise it opens the normal shadow camera.
            if (heldElsewhere) {
                throw new RuntimeException("Fail to connect to camera service");
            }
            return ShadowCamera.open();
        }
    }

    @Test
    public void generalWithTheCameraHeldByAnotherAppOffersNoResolutions() {
        ShadowHeldCamera.heldElsewhere = true;
        try {
            View general = openSettingsTab(0, SettingsGeneralSubFragment.class);
            // The latest AlertDialog before the tap is still the settings code dialog.
            AlertDialog before = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();

            click(general, R.id.photos_resolution_layout);
            // Seeing the same instance proves that the tap opened no size dialog.
            assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
        } finally {
            ShadowHeldCamera.heldElsewhere = false;
        }
    }

    @Test
    public void uiSwitchesAreStoredAndReadBackByTheMainScreen() throws Exception {
        View ui = openSettingsTab(1, SettingsUiSubFragment.class);
        ShareUtils share = ShareUtils.getInstance(context);

        // Each tap flips a switch from its stored value and saves it at once with a toast. The
        // asserts show the exit tile, the cargo NFC flag and OCR ending up off, and ALPR on.
        click(ui, R.id.set_vratnica_vystup_enabled);
        click(ui, R.id.set_commander_enabled);
        click(ui, R.id.set_nfc_control_enabled);
        click(ui, R.id.set_vratnica_vstup_ocr_enabled);
        click(ui, R.id.set_vratnica_vstup_alpr_enabled);
        assertEquals(activity.getString(R.string.app_save_ok_msg), ShadowToast.getTextOfLatestToast());
        assertFalse(share.getVratnicaVystupEnabled());
        assertFalse(share.getVratnicaCargoNfcEnabledInVratnicaVystup());
        assertFalse(share.isVratnicaVstupOcrEnabled());
        assertFalse(share.getVratnicaVstupOcrEnabled());
        assertTrue(share.isVratnicaVstupAlprEnabled());

        click(ui, R.id.set_vratnica_vstup_vystup_block_ecv_manual);
        // Turning the manual ECV block on reveals its PIN field.
        assertEquals(View.VISIBLE, ui.findViewById(R.id.set_vratnica_vstup_vystup_block_ecv_manual_pin_layout).getVisibility());
        ((EditText) ui.findViewById(R.id.set_vratnica_vstup_vystup_block_ecv_manual_pin)).setText("12");
        click(ui, R.id.set_vratnica_vstup_vystup_block_ecv_manual_pin_save_btn);
        // A two-digit PIN is not saved; the stored PIN is still null, while the four-digit one
        // below is stored and turns the mandatory flag on.
        assertNull(share.getVratnicaVstupVystupBlockEcvNfcCardMandatoryPin());
        ((EditText) ui.findViewById(R.id.set_vratnica_vstup_vystup_block_ecv_manual_pin)).setText("2468");
        click(ui, R.id.set_vratnica_vstup_vystup_block_ecv_manual_pin_save_btn);
        assertTrue(share.isVratnicaVstupVystupBlockEcvNfcCardMandatoryEnabled());
        assertEquals("2468", share.getVratnicaVstupVystupBlockEcvNfcCardMandatoryPin());

        // an emptied timeout field counts on from the stored timeout
        String timeout = share.getAppGlobalDialogTimeout();
        ((EditText) ui.findViewById(R.id.set_global_app_dialog_timeout_value)).setText("");
        click(ui, R.id.set_global_app_dialog_timeout_plus);
        // If the stored timeout were 30, plus on an empty field would give 31, and minus on an
        // empty field would then give 30 again.
        assertEquals(String.valueOf(Integer.parseInt(timeout) + 1), share.getAppGlobalDialogTimeout());
        ((EditText) ui.findViewById(R.id.set_global_app_dialog_timeout_value)).setText("");
        click(ui, R.id.set_global_app_dialog_timeout_minus);
        assertEquals(timeout, share.getAppGlobalDialogTimeout());

        View main = tapDrawer(R.id.nav_main).getView();
        // INVISIBLE keeps the exit tile's space in the layout, while GONE removes the commander
        // block.
        assertEquals(View.VISIBLE, main.findViewById(R.id.entrol_vstup).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.entrol_vystup).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.layout_commander_velitel).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_nfc_control).getVisibility());

        // Reopening goes through the code dialog again and rebuilds the UI page, so the switches
        // and PIN are read back from storage.
        View again = openSettingsTab(1, SettingsUiSubFragment.class);
        assertFalse(((Switch) again.findViewById(R.id.set_vratnica_vystup_enabled)).isChecked());
        assertFalse(((Switch) again.findViewById(R.id.set_commander_enabled)).isChecked());
        assertEquals("2468", ((EditText) again.findViewById(R.id.set_vratnica_vstup_vystup_block_ecv_manual_pin)).getText().toString());
    }

    /** Settings > Server, unlocked with the admin password. */
    private View unlockServerTab() {
        View server = openSettingsTab(2, SettingsServerSubFragment.class);
        ((EditText) server.findViewById(R.id.server_admin_password_insert)).setText(activity.getString(R.string.default_settings_server_admin_pswd));
        click(server, R.id.server_admin_password_check);
        return server;
    }

    private View serverPage(Class<? extends Fragment> page) {
        // Pages sit two levels down, under SettingsFragment and then SettingsServerSubFragment, so
        // the frame must still show SettingsFragment.
        Fragment server = ((SettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frame))
                .getChildFragmentManager().getFragments().stream().filter(SettingsServerSubFragment.class::isInstance).findFirst().get();
        return server.getChildFragmentManager().getFragments().stream().filter(page::isInstance).findFirst().get().getView();
    }

    // Only sets the text; the caller's click does the saving and idling.
    private static void type(View page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    @Test
    public void serverTabOpensOnlyWithTheAdminPassword() {
        View server = openSettingsTab(2, SettingsServerSubFragment.class);
        assertEquals(View.VISIBLE, server.findViewById(R.id.content_admin_pswd).getVisibility());

        type(server, R.id.server_admin_password_insert, "4321");
        click(server, R.id.server_admin_password_check);
        // A wrong password leaves the server content INVISIBLE and shows a toast.
        assertEquals(activity.getString(R.string.settings_admin_password_nok), ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, server.findViewById(R.id.content_server).getVisibility());

        type(server, R.id.server_admin_password_insert, activity.getString(R.string.default_settings_server_admin_pswd));
        click(server, R.id.server_admin_password_check);
        // The right password removes the password block entirely (GONE) and shows the server
        // content.
        assertEquals(View.GONE, server.findViewById(R.id.content_admin_pswd).getVisibility());
        assertEquals(View.VISIBLE, server.findViewById(R.id.content_server).getVisibility());
    }

    @Test
    public void serverAddressesCountersAndConnectionTestAreEditedOnTheServerTabs() throws Exception {
        View tab = unlockServerTab();
        // The loopback test server's base address, which the data page shows as the current
        // hostname.
        String standIn = "http://127.0.0.1:" + server.getPort();
        View data = serverPage(SettingsServerPhotosDataSubFragment.class);
        assertEquals(standIn, ((TextView) data.findViewById(R.id.settings_server_app_hostname)).getText().toString());

        type(data, R.id.settings_app_hostname, "http://127.0.0.1:9");
        type(data, R.id.settings_app_main_uri, "/api/v2/");
        type(data, R.id.settings_app_api_key, "key-2");
        click(data, R.id.settings_app_server_save);
        IsServer stored = ShareUtils.getInstance(context).getInternalSettings().getServer();
        assertEquals("http://127.0.0.1:9", stored.getActiveHostname());
        assertEquals("/api/v2/", stored.getActiveMainUri());
        assertEquals("key-2", stored.getApiKey());
        // The photos hostname is unchanged, so this save only affects the app server's hostname,
        // URI and key.
        assertEquals(standIn, stored.getPhotosActiveHostname());

        click(data, R.id.hostname_layout);
        // The picker is an appcompat AlertDialog, which ShadowAlertDialog does not track, so it is
        // fetched through ShadowDialog.
        androidx.appcompat.app.AlertDialog hosts = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Picking the first host and pressing OK brings the server address back as the active
        // hostname.
        hosts.getListView().performItemClick(null, 0, 0);
        hosts.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(standIn, ShareUtils.getInstance(context).getInternalSettings().getServer().getActiveHostname());

        click(data, R.id.server_local_sent_counter_plus);
        click(data, R.id.server_remote_sent_counter_minus);
        SendCounter counter = ShareUtils.getInstance(context).getInternalSettings().getServer().getSendCounter();
        // Plus giving 3 and minus giving 1 means both counters were stored as 2.
        assertEquals(3, counter.getLocalCount());
        assertEquals(1, counter.getRemoteCount());
        // emptied counter fields count on from the stored counters
        type(data, R.id.server_local_sent_counter_value, "");
        click(data, R.id.server_local_sent_counter_minus);
        type(data, R.id.server_remote_sent_counter_value, "");
        click(data, R.id.server_remote_sent_counter_plus);
        counter = ShareUtils.getInstance(context).getInternalSettings().getServer().getSendCounter();
        // From the stored 3 and 1: local minus gives 2, and remote plus gives 2.
        assertEquals(2, counter.getLocalCount());
        assertEquals(2, counter.getRemoteCount());

        ((TabLayout) tab.findViewById(R.id.settings_server_tabs)).getTabAt(1).select();
        idle();
        View photos = serverPage(SettingsServerPhotosSubFragment.class);
        // OK in the main URI picker without a tap keeps the checked (active) one
        click(photos, R.id.main_uri_layout);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("/entrol/api/", ((TextView) photos.findViewById(R.id.settings_server_app_main_uri)).getText().toString());
        // With no tap, OK applies the checked URI to both the label and the edit field.
        assertEquals("/entrol/api/", ((TextView) photos.findViewById(R.id.settings_app_main_uri)).getText().toString());
        type(photos, R.id.settings_app_api_key, "photos-key");
        click(photos, R.id.settings_app_server_save);
        assertEquals("photos-key", ShareUtils.getInstance(context).getInternalSettings().getServer().getPhotosApiKey());
        // The photos save changes only the photos API key; the app key set earlier stays "key-2".
        assertEquals("key-2", ShareUtils.getInstance(context).getInternalSettings().getServer().getApiKey());

        click(photos, R.id.settings_app_server_test_local_server);
        // The toast is shown only after the response event has arrived and the looper has been
        // idled.
        await(OnServerConnectionTestResponseEvent.class);
        idle();
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("200 - TEST Connection\n" + standIn));
    }

    @Test
    public void mobileSetupIsDeletedTheDemoLoadedAndTheDatabaseHandedToAMailApp() throws Exception {
        View server = unlockServerTab();

        click(server, R.id.mobile_setup_delete_icon);
        androidx.appcompat.app.AlertDialog delete = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The confirmation's positive button removes the stored mobile setup.
        delete.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(ShareUtils.getInstance(context).existMobileSetup());

        click(server, R.id.settings_demo_json_setup_load);
        // The demo setup replaces the deleted one, and its object name is later used in the mail
        // subject.
        assertEquals("Demo objekt", ShareUtils.getInstance(context).getMobileSetup().getObjectName());
        assertEquals(activity.getString(R.string.settings_demo_load_setup_json_ok), ShadowToast.getTextOfLatestToast());

        type(server, R.id.database_export_and_send_email_to, "admin@example.com");
        click(server, R.id.database_export_and_send_btn);
        // The export starts a chooser that wraps the mail intent, which is read from EXTRA_INTENT.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("admin@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        Uri attachment = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("dis.ccsi.pro.entrol.provider", attachment.getAuthority());
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT), mail.getStringExtra(Intent.EXTRA_SUBJECT).contains("Demo objekt"));
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // An SQLite database file begins with the 15 ASCII bytes "SQLite format 3", so a match
        // shows that the attachment is the database; the single read must return all 15 bytes.
        byte[] head = new byte[15];
        try (InputStream in = context.getContentResolver().openInputStream(attachment)) {
            assertEquals(15, in.read(head));
        }
        assertEquals("SQLite format 3", new String(head, "US-ASCII"));
    }
}
