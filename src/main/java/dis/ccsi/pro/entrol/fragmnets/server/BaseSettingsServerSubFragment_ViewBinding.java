/*
 * Binds the server settings layout to BaseSettingsServerSubFragment's fields and attaches click
 * handlers that call its methods. Views that have a handler are also kept in private fields, so
 * unbind can remove those listeners after nulling the fragment's fields. The constructor binds
 * everything at once, and unbind undoes it exactly once.
 */
package dis.ccsi.pro.entrol.fragmnets.server;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import dis.ccsi.pro.entrol.R;

/**
 * Binds the shared server settings layout of both server tabs. ButterKnife finds this class for
 * SettingsServerPhotosDataSubFragment and SettingsServerPhotosSubFragment by walking up to their
 * common superclass.
 */
public class BaseSettingsServerSubFragment_ViewBinding implements Unbinder {
  private BaseSettingsServerSubFragment target;

  /**
   * These private fields hold the clickable views only so unbind can reach them after the
   * fragment's own fields are cleared.
   */
  private View hostnameLayoutView;

  private View mainUriLayoutView;

  private View settingsUrlSaveBtnView;

  private View serverLocalSentCounterMinusBtnView;

  private View serverLocalSentCounterPlusBtnView;

  private View serverRemoteSentCounterMinusBtnView;

  private View serverRemoteSentCounterPlusBtnView;

  /**
   * The target is final because the anonymous click listeners below capture it.
   */
  public BaseSettingsServerSubFragment_ViewBinding(final BaseSettingsServerSubFragment target,
      View source) {
    this.target = target;

    // A single local is reused for each clickable view: it is looked up once, cast into the field,
    // stored, and given its listener.
    View view;
    // Views with no handler are found and type-checked in one call, and a missing or wrongly typed
    // view throws.
    target.serverRadioGrp = Utils.findRequiredViewAsType(source, R.id.base_server_groups, "field 'serverRadioGrp'", RadioGroup.class);
    target.apiKeyTxt = Utils.findRequiredViewAsType(source, R.id.settings_app_api_key, "field 'apiKeyTxt'", EditText.class);
    target.hostnameChkBox = Utils.findRequiredViewAsType(source, R.id.settings_app_hostname_chkbox, "field 'hostnameChkBox'", CheckBox.class);
    // One lookup serves both the layout field and its click listener (the hostname picker).
    view = Utils.findRequiredView(source, R.id.hostname_layout, "field 'hostnameLayout' and method 'onServerHostnamesArrowDownClick'");
    target.hostnameLayout = Utils.castView(view, R.id.hostname_layout, "field 'hostnameLayout'", LinearLayout.class);
    hostnameLayoutView = view;
    // DebouncingOnClickListener drops a click that comes before the previous one has been handed
    // out, so a double tap calls the method only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onServerHostnamesArrowDownClick();
      }
    });
    target.hostnameTxt = Utils.findRequiredViewAsType(source, R.id.settings_app_hostname, "field 'hostnameTxt'", EditText.class);
    target.mainUriChkBox = Utils.findRequiredViewAsType(source, R.id.settings_app_main_uri_chkbox, "field 'mainUriChkBox'", CheckBox.class);
    // The main URI layout works like the hostname layout: the field and its click handler, which
    // opens the picker, share one lookup.
    view = Utils.findRequiredView(source, R.id.main_uri_layout, "field 'mainUriLayout' and method 'onServerMainUriArrowDownClick'");
    target.mainUriLayout = Utils.castView(view, R.id.main_uri_layout, "field 'mainUriLayout'", LinearLayout.class);
    mainUriLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onServerMainUriArrowDownClick();
      }
    });
    target.mainUriTxt = Utils.findRequiredViewAsType(source, R.id.settings_app_main_uri, "field 'mainUriTxt'", EditText.class);
    target.settingsTestLocalServerUrlBtn = Utils.findRequiredViewAsType(source, R.id.settings_app_server_test_local_server, "field 'settingsTestLocalServerUrlBtn'", Button.class);
    // Each click on the save button calls settingsAppUrlSave on the fragment.
    view = Utils.findRequiredView(source, R.id.settings_app_server_save, "field 'settingsUrlSaveBtn' and method 'settingsAppUrlSave'");
    target.settingsUrlSaveBtn = Utils.castView(view, R.id.settings_app_server_save, "field 'settingsUrlSaveBtn'", Button.class);
    settingsUrlSaveBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.settingsAppUrlSave();
      }
    });
    // The hostname and main URI shown by the server are plain TextViews, kept separate from the
    // editable fields above.
    target.serverAppHostname = Utils.findRequiredViewAsType(source, R.id.settings_server_app_hostname, "field 'serverAppHostname'", TextView.class);
    target.serverAppMainUri = Utils.findRequiredViewAsType(source, R.id.settings_server_app_main_uri, "field 'serverAppMainUri'", TextView.class);
    // Both radio buttons are bound as fields only. This class attaches no listener to them or to
    // the group.
    target.serverLocalPhotosBtn = Utils.findRequiredViewAsType(source, R.id.server_local_photos, "field 'serverLocalPhotosBtn'", RadioButton.class);
    target.serverRemotePhotosRbtn = Utils.findRequiredViewAsType(source, R.id.server_remote_photos, "field 'serverRemotePhotosRbtn'", RadioButton.class);
    // Each counter has a minus and a plus button that call the fragment, next to an EditText
    // holding its value.
    view = Utils.findRequiredView(source, R.id.server_local_sent_counter_minus, "field 'serverLocalSentCounterMinusBtn' and method 'onServerLocalSentCounterMinus'");
    target.serverLocalSentCounterMinusBtn = Utils.castView(view, R.id.server_local_sent_counter_minus, "field 'serverLocalSentCounterMinusBtn'", Button.class);
    serverLocalSentCounterMinusBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onServerLocalSentCounterMinus();
      }
    });
    // This plus button is the second of the local counter's pair, and its handler is
    // onServerLocalSentCounterPlus.
    view = Utils.findRequiredView(source, R.id.server_local_sent_counter_plus, "field 'serverLocalSentCounterPlusBtn' and method 'onServerLocalSentCounterPlus'");
    target.serverLocalSentCounterPlusBtn = Utils.castView(view, R.id.server_local_sent_counter_plus, "field 'serverLocalSentCounterPlusBtn'", Button.class);
    serverLocalSentCounterPlusBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onServerLocalSentCounterPlus();
      }
    });
    // The local counter's value is an EditText, so it can be typed in as well as stepped with the
    // buttons.
    target.serverLocalSentCounterValue = Utils.findRequiredViewAsType(source, R.id.server_local_sent_counter_value, "field 'serverLocalSentCounterValue'", EditText.class);
    // The remote counter repeats the local pattern with its own pair of handlers.
    view = Utils.findRequiredView(source, R.id.server_remote_sent_counter_minus, "field 'serverRemoteSentCounterMinusBtn' and method 'onServerRemoteSentCounterMinus'");
    target.serverRemoteSentCounterMinusBtn = Utils.castView(view, R.id.server_remote_sent_counter_minus, "field 'serverRemoteSentCounterMinusBtn'", Button.class);
    serverRemoteSentCounterMinusBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onServerRemoteSentCounterMinus();
      }
    });
    // This is the last clickable view. The seven stored views match the seven listeners that
    // unbind removes.
    view = Utils.findRequiredView(source, R.id.server_remote_sent_counter_plus, "field 'serverRemoteSentCounterPlusBtn' and method 'onServerRemoteSentCounterPlus'");
    target.serverRemoteSentCounterPlusBtn = Utils.castView(view, R.id.server_remote_sent_counter_plus, "field 'serverRemoteSentCounterPlusBtn'", Button.class);
    serverRemoteSentCounterPlusBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onServerRemoteSentCounterPlus();
      }
    });
    // This is the final required lookup. A layout without it fails here, after all the listeners
    // above are already attached.
    target.serverRemoteSentCounterValue = Utils.findRequiredViewAsType(source, R.id.server_remote_sent_counter_value, "field 'serverRemoteSentCounterValue'", EditText.class);
  }

  @Override
  public void unbind() {
    BaseSettingsServerSubFragment target = this.target;
    // Calling unbind twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so a repeated call fails the check above before touching any
    // view.
    this.target = null;

    // Nulling the fragment's fields keeps views from being used after unbind. Code must not read
    // them again until a new binding is made.
    target.serverRadioGrp = null;
    target.apiKeyTxt = null;
    target.hostnameChkBox = null;
    target.hostnameLayout = null;
    target.hostnameTxt = null;
    target.mainUriChkBox = null;
    target.mainUriLayout = null;
    target.mainUriTxt = null;
    target.settingsTestLocalServerUrlBtn = null;
    target.settingsUrlSaveBtn = null;
    target.serverAppHostname = null;
    target.serverAppMainUri = null;
    target.serverLocalPhotosBtn = null;
    target.serverRemotePhotosRbtn = null;
    target.serverLocalSentCounterMinusBtn = null;
    target.serverLocalSentCounterPlusBtn = null;
    target.serverLocalSentCounterValue = null;
    target.serverRemoteSentCounterMinusBtn = null;
    target.serverRemoteSentCounterPlusBtn = null;
    target.serverRemoteSentCounterValue = null;

    // Removing the listeners drops their references back to the fragment.
    hostnameLayoutView.setOnClickListener(null);
    // Each stored view is nulled after its listener is removed, so this binding keeps no views
    // alive.
    hostnameLayoutView = null;
    mainUriLayoutView.setOnClickListener(null);
    mainUriLayoutView = null;
    settingsUrlSaveBtnView.setOnClickListener(null);
    settingsUrlSaveBtnView = null;
    serverLocalSentCounterMinusBtnView.setOnClickListener(null);
    serverLocalSentCounterMinusBtnView = null;
    serverLocalSentCounterPlusBtnView.setOnClickListener(null);
    serverLocalSentCounterPlusBtnView = null;
    serverRemoteSentCounterMinusBtnView.setOnClickListener(null);
    serverRemoteSentCounterMinusBtnView = null;
    serverRemoteSentCounterPlusBtnView.setOnClickListener(null);
    // Once all seven are cleared, the binding holds nothing from the layout.
    serverRemoteSentCounterPlusBtnView = null;
  }
}
