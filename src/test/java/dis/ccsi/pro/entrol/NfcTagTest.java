/*
 * Feeds NFC tags to VelitelActivity and MainActivity as new intents and checks what follows. The
 * cases are SBS login online and offline, patrol records that are stored and uploaded, tags of an
 * unknown type that are refused, a blank tag and the NFC control dialog. WorkManager runs
 * synchronously so uploads finish inside the test, and every screen opened through open is torn
 * down by closeScreens after each test. Results are read from ShareUtils, the database, toasts,
 * dialogs and the nfc.jsonl file in the server's store directory; when that file is absent,
 * nothing was sent.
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
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.work.Configuration;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.sun.net.httpserver.HttpServer;

import dis.ccsi.pro.entrol.activity.velitel.VelitelActivity;
import dis.ccsi.pro.entrol.api.dto.nfc.NfcTagData;
import dis.ccsi.pro.entrol.app.otto.events.OnNfcUrlCallEvent;
import dis.ccsi.pro.entrol.app.otto.events.errors.NetworkErrorEvent;
import dis.ccsi.pro.entrol.app.utils.ShareUtils;
import dis.ccsi.pro.entrol.datasync.query.Query;
import dis.ccsi.pro.entrol.db.DatabaseHelper;
import dis.ccsi.pro.entrol.dto.PhotosData;
import dis.ccsi.pro.entrol.dto.ResponseNfc;
import dis.ccsi.pro.entrol.dto.SetupData;
import dis.ccsi.pro.entrol.workmanager.uploader.ApiUploader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** J8 NFC tags as the system delivers them: SBS login and logout, patrol, unknown tags, control. */
@RunWith(RobolectricTestRunner.class)
public class NfcTagTest extends ServerTestBase {

    /**
     * UID of the SBS tag used for the login; the offline test checks that it is stored as the
     * login's NFC id.
     */
    private static final String EVA_UID = "04a1b2c3d4e502";
    /**
     * Every controller opened by open, so closeScreens can pause, stop and destroy each of them
     * after the test.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private ShareUtils share;

    @Before
    public void setUp() {
        // With a synchronous executor, enqueued work runs as soon as it is queued, so the patrol
        // test can wait for the upload status to change without driving WorkManager itself.
        WorkManagerTestInitHelper.initializeTestWorkManager(context,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        share = ShareUtils.getInstance(context);
    }

    @After
    public void closeScreens() {
        // Screens are taken down through pause, stop and destroy in the order they were opened,
        // and idling afterwards lets anything posted during teardown run before the next test.
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets the activity up through resume, records it for teardown and idles the main looper, so
     * work posted during start-up has run before the caller looks at the screen.
     */
    private <A extends Activity> ActivityController<A> open(Class<A> type, Intent intent) {
        ActivityController<A> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** The commander's screen of object 102, where the guard must log in with an SBS tag. */
    private ActivityController<VelitelActivity> commander() {
        return open(VelitelActivity.class, new Intent(context, VelitelActivity.class).putExtra("action", "VELITEL"));
    }

    /**
     * Stores a complete SBS login directly, skipping the tag scan and server round trip that the
     * first test goes through.
     */
    private void logInEva() {
        share.setSbsLogin(ResponseNfc.builder().tag("sbs").name("Eva Mala").sbsNfcId(EVA_UID).sbsNfcText("sbs_eva_mala").build());
    }

    private static CharSequence subtitle(Activity screen) {
        return ((Toolbar) screen.findViewById(R.id.toolbar)).getSubtitle();
    }

    @Test
    public void sbsTagLogsTheGuardInThroughTheServerAndLogoutClearsIt() throws Exception {
        setup("5678");
        ActivityController<VelitelActivity> commander = commander();
        // With no SBS login stored, the commander screen shows a login dialog as soon as it opens.
        Dialog login = ShadowDialog.getLatestDialog();
        assertTrue(login.isShowing());

        // newIntent delivers the tag to the running activity as the system would; nfcIntent builds
        // that intent from the UID and the tag text.
        commander.newIntent(nfcIntent(EVA_UID, "sbs_eva_mala"));
        // The name arrives only with the server's answer (offline it stays null), so the wait
        // lasts until the stored login has a name and the toolbar subtitle shows it.
        idleUntil("the login", () -> share.existSbsLogin() && share.getSbsLogin().getName() != null
                && "Eva Mala".contentEquals(subtitle(commander.get())));
        assertEquals("Eva Mala", share.getSbsLogin().getName());
        assertEquals("sbs_eva_mala", share.getSbsLogin().getSbsNfcText());
        assertEquals("Eva Mala", subtitle(commander.get()).toString());
        assertFalse(login.isShowing());

        // Logout is reached from MainActivity's toolbar menu and must be confirmed in an alert
        // dialog.
        MainActivity main = open(MainActivity.class, new Intent(context, MainActivity.class)).get();
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_logout_txt, 0);
        AlertDialog logout = (AlertDialog) ShadowDialog.getLatestDialog();
        logout.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(share.existSbsLogin());
        assertEquals(context.getString(R.string.app_logout_ok_msg), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void offlineTheSbsTagIsStoredAsTheLogin() throws Exception {
        setup("5678");
        // No active network: the tag must be stored locally as the login, with no name, and
        // nothing may be written to nfc.jsonl.
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        ActivityController<VelitelActivity> commander = commander();

        commander.newIntent(nfcIntent(EVA_UID, "sbs_eva_mala"));
        idleUntil("the login", () -> share.existSbsLogin());

        assertEquals(EVA_UID, share.getSbsLogin().getSbsNfcId());
        assertEquals("sbs_eva_mala", share.getSbsLogin().getSbsNfcText());
        assertNull(share.getSbsLogin().getName());
        // Without a name from the server, the subtitle shows the tag text instead.
        assertEquals("sbs_eva_mala", subtitle(commander.get()).toString());
        assertFalse(share.getSbsNfcDialogShown());
        assertFalse(new File(server.getStoreDir(), "nfc.jsonl").exists());
    }

    @Test
    public void patrolTagIsStoredAndMarkedSentWhenTheServerTakesIt() throws Exception {
        setup("5678");
        logInEva();
        ActivityController<VelitelActivity> commander = commander();

        // A patrol tag: the record it creates must carry the screen's action VELITEL, the action
        // type OBCH and the logged-in guard's SBS text.
        commander.newIntent(nfcIntent("04a1b2c3d4e511", "obch_brana_1"));

        DatabaseHelper db = DatabaseHelper.getInstance(context);
        // loadAllPhotosData returns null while the table is empty, so the wait checks for null
        // before it reads the newest row.
        idleUntil("the patrol record", () -> db.loadAllPhotosData(Query.Order.ID_DESC) != null
                && "obch_brana_1".equals(db.loadAllPhotosData(Query.Order.ID_DESC).get(0).getObchNfcTagText()));
        PhotosData patrol = db.loadAllPhotosData(Query.Order.ID_DESC).get(0);
        assertEquals("VELITEL", patrol.getAction());
        assertEquals("OBCH", patrol.getActionType());
        assertEquals("sbs_eva_mala", patrol.getSbsNfcTagText());
        // The record is read again by its series token until its upload status becomes 1;
        // nfc.jsonl must then contain that token, which shows the server got it.
        idleUntil("the server's answer", () -> db.findPhotosDataBySeriesToken(patrol.getSeriesToken(), null).get(0).getUploadStatus() == 1);
        String received = new String(Files.readAllBytes(new File(server.getStoreDir(), "nfc.jsonl").toPath()));
        assertTrue(received, received.contains("\"series_token\":\"" + patrol.getSeriesToken() + "\""));
    }

    @Test
    public void aTagOfAnUnknownTypeIsNotSent() throws Exception {
        setup("5678");
        logInEva();
        ActivityController<VelitelActivity> commander = commander();

        // A tag text this screen has no type for: the app only shows a toast with the tag text,
        // keeps no last tag data and sends nothing.
        commander.newIntent(nfcIntent("04e0e0e0e0e001", "paleta_9"));

        // The toast joins two string resources, a newline and the tag text, so the expected text
        // is built the same way.
        String expected = context.getString(R.string.nfc_not_defined_for_screen) + "\n" + context.getString(R.string.nfc_text) + ": paleta_9";
        idleUntil("the refusal", () -> expected.equals(ShadowToast.getTextOfLatestToast()));
        assertNull(share.getLastNfcTagData());
        assertFalse(new File(server.getStoreDir(), "nfc.jsonl").exists());
    }

    @Test
    public void anEmptyAnswerToATagIsPostedAsAnError() throws Exception {
        HttpServer site = startEmptyAnswerServer();
        try {
            // Calls the uploader directly with an area tag for object 101, so no screen or setup
            // is needed; the empty answer must come back as a 500 error.
            ApiUploader.getInstance(context).nfcNameListener(new OnNfcUrlCallEvent(context, SetupData.builder().objectId("101").build(),
                    new NfcTagData("04a1b2c3d4e521", "area_sklad_a", "area", null), null, null));

            assertEquals(Integer.valueOf(500), await(NetworkErrorEvent.class).getCode());
        } finally {
            site.stop(0);
        }
    }

    @Test
    public void aBlankTagIsReadAsNoTag() throws Exception {
        setup("5678");
        logInEva();
        ActivityController<VelitelActivity> commander = commander();
        // the tag is read on the calling thread, so a failure in the reading reaches the test
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Extras for an NDEF-capable, writable tag that carries no NDEF message, so reading it
        // gives no text.
        Bundle ndef = new Bundle();
        ndef.putInt(Ndef.EXTRA_NDEF_MAXLENGTH, 137);
        ndef.putInt(Ndef.EXTRA_NDEF_CARDSTATE, Ndef.NDEF_MODE_READ_WRITE);
        ndef.putInt(Ndef.EXTRA_NDEF_TYPE, Ndef.TYPE_2);
        Tag blank = Tag.createMockTag(new byte[]{4, -95, -78, -61, -44, -27, 9}, new int[]{TagTechnology.NDEF}, new Bundle[]{ndef}, 0L);

        commander.newIntent(new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, blank));
        shadowOf(Looper.getMainLooper()).idle();

        // A blank tag must leave no last tag data and must write nothing to nfc.jsonl.
        assertNull(share.getLastNfcTagData());
        assertFalse(new File(server.getStoreDir(), "nfc.jsonl").exists());
    }

    @Test
    @Config(shadows = ShadowSyncStatusContentResolver.class)
    public void controlDialogSendsTheTagAndShowsTheServersAnswer() throws Exception {
        setup("1234");
        // NFC control is enabled before MainActivity opens, and the control button is then clicked
        // to show the dialog the answer is written into.
        share.setNfcControlEnabled(true);
        ActivityController<MainActivity> main = open(MainActivity.class, new Intent(context, MainActivity.class));
        main.get().findViewById(R.id.nfc_control_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog control = (AlertDialog) ShadowDialog.getLatestDialog();

        // The tag goes to MainActivity while the control dialog is open.
        main.newIntent(nfcIntent("04a1b2c3d4e521", "area_sklad_a"));

        TextView answer = control.findViewById(R.id.nfc_control_txt);
        idleUntil("the server's answer", () -> answer.getText().toString().contains("belongs to"));
        assertEquals("area_sklad_a", ((TextView) control.findViewById(R.id.nfc_control_nfc_tag_text)).getText().toString());
        // The answer names the tag, its type and its text, and the object the tag belongs to; that
        // is not object 101 of the 1234 setup, so the dialog's background gets the warning colour
        // #E53935.
        assertEquals("Sklad A (area, area_sklad_a)\nbelongs to object Sklad Juh, not to object 101", answer.getText().toString());
        assertEquals(Color.parseColor("#E53935"),
                ((ColorDrawable) control.findViewById(R.id.nfc_control_layout).getBackground()).getColor());
    }
}
