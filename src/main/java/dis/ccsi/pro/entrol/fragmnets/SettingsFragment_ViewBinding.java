/*
 * Fills SettingsFragment's tab strip, view pager and the version and build labels from its layout,
 * and clears them on unbind. It registers no click handlers. A missing or wrongly typed view makes
 * construction throw, and a second unbind throws IllegalStateException.
 */
package dis.ccsi.pro.entrol.fragmnets;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

import dis.ccsi.pro.entrol.R;

public class SettingsFragment_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind sets it to null so that a repeated call fails.
   */
  private SettingsFragment target;

  public SettingsFragment_ViewBinding(SettingsFragment target, View source) {
    this.target = target;

    target.tabs = Utils.findRequiredViewAsType(source, R.id.settings_tabs, "field 'tabs'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.settings_pager, "field 'viewPager'", ViewPager.class);
    target.versionTxt = Utils.findRequiredViewAsType(source, R.id.app_current_version_txt, "field 'versionTxt'", TextView.class);
    target.buildNumber = Utils.findRequiredViewAsType(source, R.id.app_current_build_txt, "field 'buildNumber'", TextView.class);
  }

  @Override
  public void unbind() {
    SettingsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabs = null;
    target.viewPager = null;
    target.versionTxt = null;
    target.buildNumber = null;
  }
}
