/*
 * Fills MainActivity's drawer, navigation view and drawer footer views from a source view, on top
 * of the base binding's sync button and toolbar. unbind nulls them in the same set and then calls
 * the base unbind, which clears the base fields and its own target.
 */
package dis.ccsi.pro.entrol;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.internal.Utils;

import com.google.android.material.navigation.NavigationView;

/**
 * Binds the drawer, its navigation view and the drawer footer after the base class binds the sync
 * button and toolbar. MainActivity has no @OnClick methods, so there are no listeners to clear.
 */
public class MainActivity_ViewBinding extends BaseActivity_ViewBinding {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // With no source given, the whole window's decor view is searched, so the footer views are
    // found wherever they sit in the hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    // The base lookups run first, so the main layout must hold sync_fab and toolbar as well.
    super(target, source);

    this.target = target;

    // Every lookup below is required. A layout missing any one of these ids, or holding a view of
    // another type under one, makes construction throw.
    target.drawer = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawer'", DrawerLayout.class);
    target.navigationView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'navigationView'", NavigationView.class);
    target.footerMobileShortName = Utils.findRequiredViewAsType(source, R.id.nav_footer_mobile_short_name, "field 'footerMobileShortName'", TextView.class);
    target.footerLastSyncIcon = Utils.findRequiredViewAsType(source, R.id.nav_footer_last_sync_icon, "field 'footerLastSyncIcon'", ImageView.class);
    target.footerLastSyncTime = Utils.findRequiredViewAsType(source, R.id.nav_footer_last_sync_txt, "field 'footerLastSyncTime'", TextView.class);
    target.lastSyncLayout = Utils.findRequiredViewAsType(source, R.id.nav_footer_last_sync_layout, "field 'lastSyncLayout'", LinearLayout.class);
    target.footerVersionTxt = Utils.findRequiredViewAsType(source, R.id.nav_footer_main, "field 'footerVersionTxt'", TextView.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the stored target first makes a second unbind throw before any field is touched.
    this.target = null;

    target.drawer = null;
    target.navigationView = null;
    target.footerMobileShortName = null;
    target.footerLastSyncIcon = null;
    target.footerLastSyncTime = null;
    target.lastSyncLayout = null;
    target.footerVersionTxt = null;

    // The base unbind clears syncFab, toolbar and its own target after this class's fields.
    super.unbind();
  }
}
