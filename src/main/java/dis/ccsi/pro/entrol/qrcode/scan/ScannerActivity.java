/*
 * Base for the code scanner screens. It holds what every scanner shares: the action string passed
 * back with each result, the torch menu item, and setup of the bound toolbar as an action bar with
 * an up arrow. Subclasses fill the fields and call toolbar after their views are bound.
 */
package dis.ccsi.pro.entrol.qrcode.scan;

import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;

import dis.ccsi.pro.entrol.BaseActivity;

/**
 * Base of the code scanner screens: the toolbar as action bar with an up arrow, the action the
 * caller asked for and the torch menu item.
 */
public class ScannerActivity extends BaseActivity {

    /**
     * The caller's action (intent extra QRCODE_ACTION, "qrCodeAction"), copied into every scan
     * result; the subclass reads it in onCreate.
     */
    protected String qrcodeAction;

    /** The torch item of the scanner menu, found by the subclass in onCreateOptionsMenu. */
    protected MenuItem menuHighlight;

    /** Call after binding: shows the bound toolbar as the action bar with the up arrow (android.R.id.home). */
    protected void toolbar() {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // The null check means a screen without an action bar still opens; it just has no up
        // arrow.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }
}
