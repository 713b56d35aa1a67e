/*
 * Drives the navigation drawer of MainActivity, with the content resolver replaced by
 * ShadowSyncStatusContentResolver. The first test stores a last-sync time and opens the drawer. It
 * checks the header and footer texts, then taps items and reads which fragment sits in the frame
 * container, and finally checks that declining the finish dialog leaves the activity running. The
 * second test checks the settings code dialog: a wrong code keeps the dialog open and the main
 * fragment shown, while the code passed to setup opens the settings screen. Each item tap is
 * followed by draining the main looper so fragment transactions are committed before anything is
 * read.
 */
package dis.ccsi.pro.entrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;

import dis.ccsi.pro.entrol.app.account.SyncAccount;
import dis.ccsi.pro.entrol.datasync.SynchroHelper;
import dis.ccsi.pro.entrol.exceptions.DateFormatConstant;
import dis.ccsi.pro.entrol.fragmnets.GalleryFragment;
import dis.ccsi.pro.entrol.fragmnets.MainFragment;
import dis.ccsi.pro.entrol.fragmnets.PinCodeFragment;
import dis.ccsi.pro.entrol.fragmnets.SettingsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

/** J4 navigation drawer of MainActivity: header, footer and its items. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSyncStatusContentResolver.class)
public class DrawerTest extends ServerTestBase {

    /**
     * This is a fully started activity, rebuilt before every test.
     */
    private MainActivity activity;

    @Before
    public void startWithSetup() throws Exception {
        // The settings test later expects this same code to be the one that is accepted.
        setup("1234");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drains the work that startup posted, so the drawer and the first fragment are in place
        // before a test begins.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Fires the item through the menu, as a drawer tap would, then drains the looper so the
     * transaction has been committed before the frame container is read.
     */
    private Fragment tap(int itemId) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(itemId, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void drawerShowsHeaderAndFooterAndItsItemsSwitchTheScreen() throws Exception {
        // The exact value does not matter, because the footer text is compared against the same
        // value passed through the same formatter.
        long synced = new Date(124, 2, 2, 9, 30).getTime();
        // The time is stored for the sync account, and the footer shows it when the drawer opens.
        SynchroHelper.setLastSyncTime(context, SyncAccount.getInstance(context).getMAccount(), synced);

        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        shadowOf(Looper.getMainLooper()).idle();

        View header = ((NavigationView) activity.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals("Areal Sever", text(header, R.id.headerView1));
        assertEquals(activity.getString(R.string.app_email), text(header, R.id.headerView2));
        // The footer views are looked up from the whole window, not from the header view.
        assertEquals("VRATNICA-1", text(activity.getWindow().getDecorView(), R.id.nav_footer_mobile_short_name));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nav_footer_last_sync_layout).getVisibility());
        // The expected text is formatted with DATE_TIME_DMYHHM, so the check does not depend on a
        // hard-coded rendering of the time.
        assertEquals(DateFormatConstant.DATE_TIME_DMYHHM.format(new Date(synced)), text(activity.getWindow().getDecorView(), R.id.nav_footer_last_sync_txt));
        assertEquals("Verzia 1.0 (1)", text(activity.getWindow().getDecorView(), R.id.nav_footer_main));

        assertTrue(tap(R.id.nav_gallery) instanceof GalleryFragment);
        assertTrue(tap(R.id.nav_pin_code) instanceof PinCodeFragment);
        assertTrue(tap(R.id.nav_main) instanceof MainFragment);

        // The finish item only opens a confirmation dialog; it does not finish the activity at
        // once.
        tap(R.id.nav_finish_app);
        AlertDialog finish = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.app_finish_app_msg), shadowOf(finish).getMessage());
        // The negative button declines the dialog, after which the activity must keep running and
        // the dialog must be gone.
        finish.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!finish.isShowing() && !activity.isFinishing());
    }

    @Test
    public void settingsOpenOnlyWithTheRightCode() throws Exception {
        tap(R.id.nav_settings);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        EditText code = dialog.findViewById(R.id.settings_code_txt);

        // A wrong code shows the not-ok toast and leaves the dialog open for another try, with the
        // main fragment still in the frame.
        code.setText("4321");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.navigation_drawer_settings_code_nok), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof MainFragment);

        // The same dialog and field are reused, which works only because a wrong code does not
        // dismiss the dialog.
        code.setText("1234");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!dialog.isShowing());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof SettingsFragment);
    }
}
