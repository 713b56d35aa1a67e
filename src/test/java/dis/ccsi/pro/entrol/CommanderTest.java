/*
 * Robolectric tests of the commander's screen, with a guard login stored before the screen is
 * created. The first test scans patrol, area and zone tags, waits for each field to show its
 * value, then clicks an event and checks that the camera intent carries the event and the area and
 * zone tags. The second test destroys the screen while a patrol confirmation highlight is still
 * on. It then runs the main looper past the delayed reset, so any task that touches the destroyed
 * screen would fail the test. close tears the screen down only when a test has not already done
 * so.
 */
package dis.ccsi.pro.entrol;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Configuration;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import dis.ccsi.pro.entrol.activity.velitel.VelitelActivity;
import dis.ccsi.pro.entrol.api.dto.nfc.NfcTagData;
import dis.ccsi.pro.entrol.app.utils.ShareUtils;
import dis.ccsi.pro.entrol.db.Event;
import dis.ccsi.pro.entrol.dto.ResponseNfc;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** J14 the commander's screen (VelitelActivity) with the guard Eva Mala logged in. */
@RunWith(RobolectricTestRunner.class)
public class CommanderTest extends ServerTestBase {

    /**
     * Null when no screen is open, or when a test has already destroyed it. close checks for null
     * before tearing it down.
     */
    private ActivityController<VelitelActivity> commander;

    @Before
    public void setUp() throws Exception {
        WorkManagerTestInitHelper.initializeTestWorkManager(context,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        setup("5678");
        // The login is saved before the activity is built, so the screen can read it from its
        // first onCreate.
        ShareUtils.getInstance(context).setSbsLogin(ResponseNfc.builder().tag("sbs").name("Eva Mala")
                .sbsNfcId("04a1b2c3d4e502").sbsNfcText("sbs_eva_mala").build());
        shadowOf((Application) context).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void close() {
        if (commander != null) {
            commander.pause().stop().destroy();
        }
        // Runs what the teardown posted, so nothing carries over into the next test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) commander.get().findViewById(id)).getText().toString();
    }

    @Test
    public void tagsFillTheirFieldsAndAnEventOpensTheCameraWithIt() throws Exception {
        commander = Robolectric.buildActivity(VelitelActivity.class,
                new Intent(context, VelitelActivity.class).putExtra("action", "VELITEL")).setup();
        RecyclerView events = commander.get().findViewById(R.id.list_udalosti);
        // The list fills from the server. It has two rows, and the row at index 1 is the event
        // with id "2".
        idleUntil("the events", () -> events.getChildCount() == 2);
        assertEquals("Poskodeny plot", ((TextView) events.getChildAt(1).findViewById(R.id.event_name)).getText().toString());

        commander.newIntent(nfcIntent("04a1b2c3d4e511", "obch_brana_1"));
        // The patrol field shows the tag text as it is. The area and zone fields below show the
        // names looked up for their tags, not the tag text.
        idleUntil("the patrol field", () -> text(R.id.nfc_obch_text).equals("obch_brana_1"));
        commander.newIntent(nfcIntent("04a1b2c3d4e521", "area_sklad_a"));
        idleUntil("the area's name", () -> text(R.id.nfc_area_text).equals("Sklad A"));
        commander.newIntent(nfcIntent("04a1b2c3d4e531", "zone_rampa_2"));
        idleUntil("the zone's name", () -> text(R.id.nfc_zone_text).equals("Rampa 2"));

        // Clicking the row at index 1 starts the camera at once, so the start can be read without
        // waiting.
        events.getChildAt(1).performClick();
        Intent camera = shadowOf((Application) context).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals("VELITEL", camera.getStringExtra("action"));
        Event event = camera.getParcelableExtra("event");
        assertEquals("2", event.getId());
        assertEquals("Poskodeny plot", event.getName());
        // The area tag is checked by its text and the zone tag by its id, so both fields of the
        // passed tags are covered.
        assertEquals("area_sklad_a", ((NfcTagData) camera.getParcelableExtra("nfcArea")).getText());
        assertEquals("04a1b2c3d4e531", ((NfcTagData) camera.getParcelableExtra("nfcZone")).getId());
    }

    @Test
    public void leavingTheScreenRightAfterAPatrolIsConfirmedEndsQuietly() throws Exception {
        commander = Robolectric.buildActivity(VelitelActivity.class,
                new Intent(context, VelitelActivity.class).putExtra("action", "VELITEL")).setup();
        View patrol = commander.get().findViewById(R.id.nfc_obch_layout);
        // The color the patrol row turns when its tag is confirmed. It is read from resources, so
        // the comparison matches what the screen sets.
        int confirmed = context.getColor(R.color.md_light_green_A400);

        commander.newIntent(nfcIntent("04a1b2c3d4e511", "obch_brana_1"));
        // The background must be a ColorDrawable of that color, so a highlight drawn any other way
        // would not end the wait.
        idleUntil("the patrol's confirmation", () -> patrol.getBackground() instanceof ColorDrawable
                && ((ColorDrawable) patrol.getBackground()).getColor() == confirmed);
        commander.pause().stop().destroy();
        // Set to null so that close does not tear down a screen that is already destroyed.
        commander = null;
        // the confirmation's highlight was to be reset three seconds on
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
    }
}
