/*
 * Connects SettingsServerSubFragment to its inflated layout. The constructor finds each required
 * view by id, casts it to the field's type and writes it into the fragment. For four clickable
 * views it installs listeners that call the matching handler method. unbind reverses this by
 * nulling the fragment's view fields and removing the listeners, and it may run only once per
 * binding.
 */
package dis.ccsi.pro.entrol.fragmnets;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

import dis.ccsi.pro.entrol.R;

public class SettingsServerSubFragment_ViewBinding implements Unbinder {
  private SettingsServerSubFragment target;

  /**
   * These four references keep the views that received click listeners, so that unbind can detach
   * them.
   */
  private View databseExportSendBtnView;

  private View settingsDemoJsonSetupLoadView;

  private View mobileSetupDeleteIconView;

  private View serverAdminPasswordCheckView;

  public SettingsServerSubFragment_ViewBinding(final SettingsServerSubFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has a different type; the
    // quoted text names the field in that error.
    target.serverAdminPswdEdtx = Utils.findRequiredViewAsType(source, R.id.server_admin_password_insert, "field 'serverAdminPswdEdtx'", EditText.class);
    target.adminLayout = Utils.findRequiredViewAsType(source, R.id.content_admin_pswd, "field 'adminLayout'", LinearLayout.class);
    target.serverLayout = Utils.findRequiredViewAsType(source, R.id.content_server, "field 'serverLayout'", LinearLayout.class);
    target.tabs = Utils.findRequiredViewAsType(source, R.id.settings_server_tabs, "field 'tabs'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.settings_server_pager, "field 'viewPager'", ViewPager.class);
    target.databaseMobileSetupInfoTxt = Utils.findRequiredViewAsType(source, R.id.mobile_setup_object_info, "field 'databaseMobileSetupInfoTxt'", TextView.class);
    target.databaseExportSendStoragePathTxt = Utils.findRequiredViewAsType(source, R.id.database_icon_title_2, "field 'databaseExportSendStoragePathTxt'", TextView.class);
    target.databaseExportSendLastDateTimeTxt = Utils.findRequiredViewAsType(source, R.id.database_icon_title_3, "field 'databaseExportSendLastDateTimeTxt'", TextView.class);
    target.databaseExportSendEmailDesc = Utils.findRequiredViewAsType(source, R.id.database_export_and_send_title_1, "field 'databaseExportSendEmailDesc'", TextView.class);
    target.databaseExportAndSendEmailToTxt = Utils.findRequiredViewAsType(source, R.id.database_export_and_send_email_to, "field 'databaseExportAndSendEmailToTxt'", EditText.class);
    // The export button is both a bound field and a click target, so it is found once with
    // findRequiredView, then cast for the field and reused for the listener.
    view = Utils.findRequiredView(source, R.id.database_export_and_send_btn, "field 'databseExportSendBtn' and method 'onDatabaseExportSendClick'");
    target.databseExportSendBtn = Utils.castView(view, R.id.database_export_and_send_btn, "field 'databseExportSendBtn'", Button.class);
    databseExportSendBtnView = view;
    // The debouncing listener filters repeated taps that arrive close together before it calls the
    // handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDatabaseExportSendClick();
      }
    });
    // The demo-load button has no field, only a click listener.
    view = Utils.findRequiredView(source, R.id.settings_demo_json_setup_load, "method 'settingsReloadSetupDemoJson'");
    settingsDemoJsonSetupLoadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.settingsReloadSetupDemoJson();
      }
    });
    view = Utils.findRequiredView(source, R.id.mobile_setup_delete_icon, "method 'onMobileSetupDeleteClick'");
    mobileSetupDeleteIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMobileSetupDeleteClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.server_admin_password_check, "method 'onAdminPswdClick'");
    serverAdminPasswordCheckView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAdminPswdClick();
      }
    });
  }

  @Override
  public void unbind() {
    SettingsServerSubFragment target = this.target;
    // target is cleared below, so a second unbind call fails here with IllegalStateException
    // instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.serverAdminPswdEdtx = null;
    target.adminLayout = null;
    target.serverLayout = null;
    target.tabs = null;
    target.viewPager = null;
    target.databaseMobileSetupInfoTxt = null;
    target.databaseExportSendStoragePathTxt = null;
    target.databaseExportSendLastDateTimeTxt = null;
    target.databaseExportSendEmailDesc = null;
    target.databaseExportAndSendEmailToTxt = null;
    target.databseExportSendBtn = null;

    // Removing the listeners stops the views from calling into the fragment after unbinding.
    databseExportSendBtnView.setOnClickListener(null);
    databseExportSendBtnView = null;
    settingsDemoJsonSetupLoadView.setOnClickListener(null);
    settingsDemoJsonSetupLoadView = null;
    mobileSetupDeleteIconView.setOnClickListener(null);
    mobileSetupDeleteIconView = null;
    serverAdminPasswordCheckView.setOnClickListener(null);
    serverAdminPasswordCheckView = null;
  }
}
