/*
 * Uses Butter Knife to bind SettingsUiSubFragment's view fields to views in a layout tree and to
 * route clicks on nineteen of those views to the fragment's handler methods. The constructor does
 * every lookup at once. Plain layouts, images and EditTexts are looked up and cast straight into
 * the fragment's fields. Each clickable view is looked up, cast into its field where it has one,
 * kept in a private field here, and given a DebouncingOnClickListener that calls one fragment
 * method. unbind undoes all of this exactly once, nulling the fragment's fields and detaching
 * every stored listener.
 */
package dis.ccsi.pro.entrol.fragmnets;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import dis.ccsi.pro.entrol.R;

/**
 * One instance exists per bind of a fragment; it holds the target until unbind and keeps each
 * clicked view so its listener can be removed later.
 */
public class SettingsUiSubFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled at the start of unbind; a null here is how unbind detects
   * that it has already run.
   */
  private SettingsUiSubFragment target;

  /**
   * Each *View field holds the same view a listener was set on, so unbind can call
   * setOnClickListener(null) on it; views that get no listener are not kept in this class at all.
   */
  private View appGlobalDialogSwitchView;

  private View appGlobalUploadDialogSwitchView;

  private View appGlobalDialogTimeoutMinusView;

  private View appGlobalDialogTimeoutPlusView;

  private View vratnicaVstupTovarQrcodeSwitchView;

  private View vratnicaVstup1FotoEcvMandatorySwitchView;

  private View vratnicaVystup1FotoEcvMandatorySwitchView;

  private View vratnicaVstupVystupBlockEcvManualSwitchView;

  private View vratnicaVstupEnabledView;

  private View vratnicaVystupEnabledView;

  private View vratnicaCargoNfcEnabledInVratnicaVstupView;

  private View vratnicaCargoNfcEnabledInVratnicaVystupView;

  private View vratnicaVstupOcrEnabledView;

  private View vratnicaVystupOcrEnabledView;

  private View vratnicaVstupAlprEnabledView;

  private View vratnicaVystupAlprEnabledView;

  private View commanderEnabledView;

  private View nfcControlEnabledView;

  private View pinSaveBtnView;

  /**
   * source is the root under which every id is searched. All lookups are required, so if an id is
   * absent from source, or a view's class differs from its field's type, Butter Knife throws, and
   * the description string naming the field and method appears in the message. The first failing
   * lookup stops the rest, leaving later fields unassigned.
   */
  public SettingsUiSubFragment_ViewBinding(final SettingsUiSubFragment target, View source) {
    this.target = target;

    // Views with no click handler are fetched and cast in one call and need no local reference.
    target.entrolLayout = Utils.findRequiredViewAsType(source, R.id.layout_entrol_vratnica, "field 'entrolLayout'", RelativeLayout.class);
    // Clickable views take two steps: find the untyped View, then cast it into the typed field, so
    // the untyped reference can be kept for the listener and for unbind.
    View view = Utils.findRequiredView(source, R.id.set_global_app_dialog_enabled, "field 'appGlobalDialogSwitch' and method 'onAppGlobalDialogDialog'");
    target.appGlobalDialogSwitch = Utils.castView(view, R.id.set_global_app_dialog_enabled, "field 'appGlobalDialogSwitch'", Switch.class);
    appGlobalDialogSwitchView = view;
    // The anonymous listener captures the constructor parameter target, not this.target, so
    // nulling the field in unbind does not stop it; only removing the listener there releases the
    // fragment. DebouncingOnClickListener drops further clicks that arrive in the same frame,
    // across all its instances, so a double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAppGlobalDialogDialog();
      }
    });
    // The local variable view is reused for every clickable lookup; each result is copied into its
    // own field before the next lookup overwrites it.
    view = Utils.findRequiredView(source, R.id.set_global_app_upload_dialog_enabled, "field 'appGlobalUploadDialogSwitch' and method 'onAppGlobalUploadDialogDialog'");
    target.appGlobalUploadDialogSwitch = Utils.castView(view, R.id.set_global_app_upload_dialog_enabled, "field 'appGlobalUploadDialogSwitch'", Switch.class);
    appGlobalUploadDialogSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAppGlobalUploadDialogDialog();
      }
    });
    target.appGlobalDialogTimeoutLayout = Utils.findRequiredViewAsType(source, R.id.set_global_app_dialog_timeout_layout, "field 'appGlobalDialogTimeoutLayout'", LinearLayout.class);
    // The minus and plus buttons beside the timeout EditText each call their own fragment method;
    // this binding only forwards the click and never reads or writes the EditText's value.
    view = Utils.findRequiredView(source, R.id.set_global_app_dialog_timeout_minus, "field 'appGlobalDialogTimeoutMinus' and method 'onAppGlobalDialogTimeoutMinus'");
    target.appGlobalDialogTimeoutMinus = Utils.castView(view, R.id.set_global_app_dialog_timeout_minus, "field 'appGlobalDialogTimeoutMinus'", Button.class);
    appGlobalDialogTimeoutMinusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAppGlobalDialogTimeoutMinus();
      }
    });
    target.appGlobalDialogTimeouValue = Utils.findRequiredViewAsType(source, R.id.set_global_app_dialog_timeout_value, "field 'appGlobalDialogTimeouValue'", EditText.class);
    view = Utils.findRequiredView(source, R.id.set_global_app_dialog_timeout_plus, "field 'appGlobalDialogTimeoutPlus' and method 'onAppGlobalDialogTimeoutPlus'");
    target.appGlobalDialogTimeoutPlus = Utils.castView(view, R.id.set_global_app_dialog_timeout_plus, "field 'appGlobalDialogTimeoutPlus'", Button.class);
    appGlobalDialogTimeoutPlusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAppGlobalDialogTimeoutPlus();
      }
    });
    // These two ImageViews get no listener in this binding; they are only assigned and later
    // nulled.
    target.entrolVstup = Utils.findRequiredViewAsType(source, R.id.entrol_vstup, "field 'entrolVstup'", ImageView.class);
    target.entrolVystup = Utils.findRequiredViewAsType(source, R.id.entrol_vystup, "field 'entrolVystup'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.set_vratnica_vstup_tovar_qrcode, "field 'vratnicaVstupTovarQrcodeSwitch' and method 'setVratnicaVstupTovarQrcode'");
    target.vratnicaVstupTovarQrcodeSwitch = Utils.castView(view, R.id.set_vratnica_vstup_tovar_qrcode, "field 'vratnicaVstupTovarQrcodeSwitch'", Switch.class);
    vratnicaVstupTovarQrcodeSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setVratnicaVstupTovarQrcode();
      }
    });
    view = Utils.findRequiredView(source, R.id.set_vratnica_vstup_1foto_ecv_mandatory, "field 'vratnicaVstup1FotoEcvMandatorySwitch' and method 'setVratnicaVstupTovar1FotoEcvMandatory'");
    target.vratnicaVstup1FotoEcvMandatorySwitch = Utils.castView(view, R.id.set_vratnica_vstup_1foto_ecv_mandatory, "field 'vratnicaVstup1FotoEcvMandatorySwitch'", Switch.class);
    vratnicaVstup1FotoEcvMandatorySwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setVratnicaVstupTovar1FotoEcvMandatory();
      }
    });
    view = Utils.findRequiredView(source, R.id.set_vratnica_vystup_1foto_ecv_mandatory, "field 'vratnicaVystup1FotoEcvMandatorySwitch' and method 'setVratnicaVystupTovar1FotoEcvMandatory'");
    target.vratnicaVystup1FotoEcvMandatorySwitch = Utils.castView(view, R.id.set_vratnica_vystup_1foto_ecv_mandatory, "field 'vratnicaVystup1FotoEcvMandatorySwitch'", Switch.class);
    vratnicaVystup1FotoEcvMandatorySwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setVratnicaVystupTovar1FotoEcvMandatory();
      }
    });
    // A click on this switch goes to setVratnicaVstupNfcCardMandatory, the method named in the
    // description string, not to a method named after the field.
    view = Utils.findRequiredView(source, R.id.set_vratnica_vstup_vystup_block_ecv_manual, "field 'vratnicaVstupVystupBlockEcvManualSwitch' and method 'setVratnicaVstupNfcCardMandatory'");
    target.vratnicaVstupVystupBlockEcvManualSwitch = Utils.castView(view, R.id.set_vratnica_vstup_vystup_block_ecv_manual, "field 'vratnicaVstupVystupBlockEcvManualSwitch'", Switch.class);
    vratnicaVstupVystupBlockEcvManualSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setVratnicaVstupNfcCardMandatory();
      }
    });
    // The PIN layout and PIN EditText get no listener; the save button bound at the end of the
    // constructor is the only click handler tied to the PIN.
    target.vratnicaVstupVystupBlockEcvManualPINLayout = Utils.findRequiredViewAsType(source, R.id.set_vratnica_vstup_vystup_block_ecv_manual_pin_layout, "field 'vratnicaVstupVystupBlockEcvManualPINLayout'", LinearLayout.class);
    target.vratnicaVstupVystupBlockEcvManualPIN = Utils.findRequiredViewAsType(source, R.id.set_vratnica_vstup_vystup_block_ecv_manual_pin, "field 'vratnicaVstupVystupBlockEcvManualPIN'", EditText.class);
    // The switches from here on follow the same pattern: typed field, stored View, and a listener
    // calling one fragment method.
    view = Utils.findRequiredView(source, R.id.set_vratnica_vstup_enabled, "field 'vratnicaVstupEnabled' and method 'setVratnicaVstupEnabled'");
    target.vratnicaVstupEnabled = Utils.castView(view, R.id.set_vratnica_vstup_enabled, "field 'vratnicaVstupEnabled'", Switch.class);
    vratnicaVstupEnabledView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setVratnicaVstupEnabled();
      }
    });
    view = Utils.findRequiredView(source, R.id.set_vratnica_vystup_enabled, "field 'vratnicaVystupEnabled' and method 'setVratnicaVystupEnabled'");
    target.vratnicaVystupEnabled = Utils.castView(view, R.id.set_vratnica_vystup_enabled, "field 'vratnicaVystupEnabled'", Switch.class);
    vratnicaVystupEnabledView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setVratnicaVystupEnabled();
      }
    });
    view = Utils.findRequiredView(source, R.id.set_cargo_nfc_enabled_in_vratnica_vstup, "field 'vratnicaCargoNfcEnabledInVratnicaVstup' and method 'setVratnicaCargoNfcEnabledInVratnicaVstupEnabled'");
    target.vratnicaCargoNfcEnabledInVratnicaVstup = Utils.castView(view, R.id.set_cargo_nfc_enabled_in_vratnica_vstup, "field 'vratnicaCargoNfcEnabledInVratnicaVstup'", Switch.class);
    vratnicaCargoNfcEnabledInVratnicaVstupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setVratnicaCargoNfcEnabledInVratnicaVstupEnabled();
      }
    });
    view = Utils.findRequiredView(source, R.id.set_cargo_nfc_enabled_in_vratnica_vystup, "field 'vratnicaCargoNfcEnabledInVratnicaVystup' and method 'setVratnicaCargoNfcEnabledInVratnicaVystupEnabled'");
    target.vratnicaCargoNfcEnabledInVratnicaVystup = Utils.castView(view, R.id.set_cargo_nfc_enabled_in_vratnica_vystup, "field 'vratnicaCargoNfcEnabledInVratnicaVystup'", Switch.class);
    vratnicaCargoNfcEnabledInVratnicaVystupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setVratnicaCargoNfcEnabledInVratnicaVystupEnabled();
      }
    });
    view = Utils.findRequiredView(source, R.id.set_vratnica_vstup_ocr_enabled, "field 'vratnicaVstupOcrEnabled' and method 'setVratnicaVstupOcrEnabled'");
    target.vratnicaVstupOcrEnabled = Utils.castView(view, R.id.set_vratnica_vstup_ocr_enabled, "field 'vratnicaVstupOcrEnabled'", Switch.class);
    vratnicaVstupOcrEnabledView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setVratnicaVstupOcrEnabled();
      }
    });
    view = Utils.findRequiredView(source, R.id.set_vratnica_vystup_ocr_enabled, "field 'vratnicaVystupOcrEnabled' and method 'setVratnicaVystupOcrEnabled'");
    target.vratnicaVystupOcrEnabled = Utils.castView(view, R.id.set_vratnica_vystup_ocr_enabled, "field 'vratnicaVystupOcrEnabled'", Switch.class);
    vratnicaVystupOcrEnabledView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setVratnicaVystupOcrEnabled();
      }
    });
    view = Utils.findRequiredView(source, R.id.set_vratnica_vstup_alpr_enabled, "field 'vratnicaVstupAlprEnabled' and method 'setVratnicaVstupAlprEnabled'");
    target.vratnicaVstupAlprEnabled = Utils.castView(view, R.id.set_vratnica_vstup_alpr_enabled, "field 'vratnicaVstupAlprEnabled'", Switch.class);
    vratnicaVstupAlprEnabledView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setVratnicaVstupAlprEnabled();
      }
    });
    view = Utils.findRequiredView(source, R.id.set_vratnica_vystup_alpr_enabled, "field 'vratnicaVystupAlprEnabled' and method 'setVratnicaVystupAlprEnabled'");
    target.vratnicaVystupAlprEnabled = Utils.castView(view, R.id.set_vratnica_vystup_alpr_enabled, "field 'vratnicaVystupAlprEnabled'", Switch.class);
    vratnicaVystupAlprEnabledView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setVratnicaVystupAlprEnabled();
      }
    });
    // The cargo layout and its two images are bound without listeners, so unbind only nulls their
    // fields.
    target.cargoLayout = Utils.findRequiredViewAsType(source, R.id.layout_cargo, "field 'cargoLayout'", RelativeLayout.class);
    target.cargoVyjazd = Utils.findRequiredViewAsType(source, R.id.cargo_vyjazd, "field 'cargoVyjazd'", ImageView.class);
    target.cargoNavrat = Utils.findRequiredViewAsType(source, R.id.cargo_navrat, "field 'cargoNavrat'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.set_commander_enabled, "field 'commanderEnabled' and method 'setCommanderEnabled'");
    target.commanderEnabled = Utils.castView(view, R.id.set_commander_enabled, "field 'commanderEnabled'", Switch.class);
    commanderEnabledView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setCommanderEnabled();
      }
    });
    // The commander layout is a plain LinearLayout field; only the commander switch above it
    // carries a click handler.
    target.commanderLayout = Utils.findRequiredViewAsType(source, R.id.layout_commander_velitel, "field 'commanderLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.set_nfc_control_enabled, "field 'nfcControlEnabled' and method 'setNfcControlEnabled'");
    target.nfcControlEnabled = Utils.castView(view, R.id.set_nfc_control_enabled, "field 'nfcControlEnabled'", Switch.class);
    nfcControlEnabledView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setNfcControlEnabled();
      }
    });
    // The save button has no field in the fragment; only its click is bound. pinSaveBtnView is the
    // only reference to it that is kept here.
    pinSaveBtnView = Utils.findRequiredView(source, R.id.set_vratnica_vstup_vystup_block_ecv_manual_pin_save_btn, "method 'setVratnicaVystupNfcCardMandatory'");
    // The handler is setVratnicaVystupNfcCardMandatory, so this button, not a switch, is what
    // triggers that fragment method.
    pinSaveBtnView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setVratnicaVystupNfcCardMandatory();
      }
    });
  }

  /**
   * Must be called at most once per binding; a second call throws IllegalStateException because
   * target is already null. Because this.target is cleared before any other step, even a call that
   * fails partway cannot be repeated.
   */
  @Override
  public void unbind() {
    // The local copy keeps the fragment reachable for the field nulling below after this.target
    // has been cleared.
    SettingsUiSubFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every fragment field assigned in the constructor is nulled, including the layouts and images
    // that have no stored View, so the fragment keeps no view references after unbind.
    target.entrolLayout = null;
    target.appGlobalDialogSwitch = null;
    target.appGlobalUploadDialogSwitch = null;
    target.appGlobalDialogTimeoutLayout = null;
    target.appGlobalDialogTimeoutMinus = null;
    target.appGlobalDialogTimeouValue = null;
    target.appGlobalDialogTimeoutPlus = null;
    target.entrolVstup = null;
    target.entrolVystup = null;
    target.vratnicaVstupTovarQrcodeSwitch = null;
    target.vratnicaVstup1FotoEcvMandatorySwitch = null;
    target.vratnicaVystup1FotoEcvMandatorySwitch = null;
    target.vratnicaVstupVystupBlockEcvManualSwitch = null;
    target.vratnicaVstupVystupBlockEcvManualPINLayout = null;
    target.vratnicaVstupVystupBlockEcvManualPIN = null;
    target.vratnicaVstupEnabled = null;
    target.vratnicaVystupEnabled = null;
    target.vratnicaCargoNfcEnabledInVratnicaVstup = null;
    target.vratnicaCargoNfcEnabledInVratnicaVystup = null;
    target.vratnicaVstupOcrEnabled = null;
    target.vratnicaVystupOcrEnabled = null;
    target.vratnicaVstupAlprEnabled = null;
    target.vratnicaVystupAlprEnabled = null;
    target.cargoLayout = null;
    target.cargoVyjazd = null;
    target.cargoNavrat = null;
    target.commanderEnabled = null;
    target.commanderLayout = null;
    target.nfcControlEnabled = null;

    // Each stored view's listener is removed before its reference is dropped; skipping a removal
    // would leave that view holding a listener that still points at the fragment.
    appGlobalDialogSwitchView.setOnClickListener(null);
    appGlobalDialogSwitchView = null;
    appGlobalUploadDialogSwitchView.setOnClickListener(null);
    appGlobalUploadDialogSwitchView = null;
    appGlobalDialogTimeoutMinusView.setOnClickListener(null);
    appGlobalDialogTimeoutMinusView = null;
    appGlobalDialogTimeoutPlusView.setOnClickListener(null);
    appGlobalDialogTimeoutPlusView = null;
    vratnicaVstupTovarQrcodeSwitchView.setOnClickListener(null);
    vratnicaVstupTovarQrcodeSwitchView = null;
    vratnicaVstup1FotoEcvMandatorySwitchView.setOnClickListener(null);
    vratnicaVstup1FotoEcvMandatorySwitchView = null;
    vratnicaVystup1FotoEcvMandatorySwitchView.setOnClickListener(null);
    vratnicaVystup1FotoEcvMandatorySwitchView = null;
    vratnicaVstupVystupBlockEcvManualSwitchView.setOnClickListener(null);
    vratnicaVstupVystupBlockEcvManualSwitchView = null;
    vratnicaVstupEnabledView.setOnClickListener(null);
    vratnicaVstupEnabledView = null;
    vratnicaVystupEnabledView.setOnClickListener(null);
    vratnicaVystupEnabledView = null;
    vratnicaCargoNfcEnabledInVratnicaVstupView.setOnClickListener(null);
    vratnicaCargoNfcEnabledInVratnicaVstupView = null;
    vratnicaCargoNfcEnabledInVratnicaVystupView.setOnClickListener(null);
    vratnicaCargoNfcEnabledInVratnicaVystupView = null;
    vratnicaVstupOcrEnabledView.setOnClickListener(null);
    vratnicaVstupOcrEnabledView = null;
    vratnicaVystupOcrEnabledView.setOnClickListener(null);
    vratnicaVystupOcrEnabledView = null;
    vratnicaVstupAlprEnabledView.setOnClickListener(null);
    vratnicaVstupAlprEnabledView = null;
    vratnicaVystupAlprEnabledView.setOnClickListener(null);
    vratnicaVystupAlprEnabledView = null;
    commanderEnabledView.setOnClickListener(null);
    commanderEnabledView = null;
    nfcControlEnabledView.setOnClickListener(null);
    nfcControlEnabledView = null;
    // The save button has no counterpart field in the fragment, so this is the only place its
    // listener is detached.
    pinSaveBtnView.setOnClickListener(null);
    pinSaveBtnView = null;
  }
}
