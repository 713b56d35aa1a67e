/*
 * Shows a settings screen whose switches and fields mirror values kept in the inherited shareUtils
 * store, and writes each change back as soon as the user taps. Views are bound in onCreateView,
 * and on every resume initUi copies the stored values into them, so the screen always starts from
 * what is saved. Each click handler reads the new switch state, saves it and usually shows a short
 * confirmation toast. Some settings depend on others: the upload dialog switch and the timeout row
 * appear only under the global dialog switch, the PIN row follows the blocking switch, and turning
 * off an entry or exit gate also turns off its cargo NFC option.
 */
package dis.ccsi.pro.entrol.fragmnets;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import dis.ccsi.pro.entrol.R;
import dis.ccsi.pro.entrol.app.EntrolApplication;
import dis.ccsi.pro.entrol.app.otto.BusProvider;

import timber.log.Timber;

public class SettingsUiSubFragment extends BaseSettingsSubFragment {

    /**
     * Used only to build the screen name sent to screen tracking in onResume.
     */
    private static final String CLASS_TAG = "SettingsUiSubFragment";
    @BindView(R.id.set_global_app_upload_dialog_enabled)
    Switch appGlobalUploadDialogSwitch;
    @BindView(R.id.set_global_app_dialog_enabled)
    Switch appGlobalDialogSwitch;
    @BindView(R.id.set_global_app_dialog_timeout_layout)
    LinearLayout appGlobalDialogTimeoutLayout;
    @BindView(R.id.set_global_app_dialog_timeout_value)
    EditText appGlobalDialogTimeouValue;
    @BindView(R.id.set_global_app_dialog_timeout_plus)
    Button appGlobalDialogTimeoutPlus;
    @BindView(R.id.set_global_app_dialog_timeout_minus)
    Button appGlobalDialogTimeoutMinus;

    @BindView(R.id.layout_entrol_vratnica)
    RelativeLayout entrolLayout;
    @BindView(R.id.set_vratnica_vstup_enabled)
    Switch vratnicaVstupEnabled;
    @BindView(R.id.set_vratnica_vystup_enabled)
    Switch vratnicaVystupEnabled;
    @BindView(R.id.set_cargo_nfc_enabled_in_vratnica_vstup)
    Switch vratnicaCargoNfcEnabledInVratnicaVstup;
    @BindView(R.id.set_cargo_nfc_enabled_in_vratnica_vystup)
    Switch vratnicaCargoNfcEnabledInVratnicaVystup;
    @BindView(R.id.set_vratnica_vstup_vystup_block_ecv_manual)
    Switch vratnicaVstupVystupBlockEcvManualSwitch;
    @BindView(R.id.set_vratnica_vstup_tovar_qrcode)
    Switch vratnicaVstupTovarQrcodeSwitch;
    @BindView(R.id.set_vratnica_vstup_vystup_block_ecv_manual_pin_layout)
    LinearLayout vratnicaVstupVystupBlockEcvManualPINLayout;
    @BindView(R.id.set_vratnica_vstup_vystup_block_ecv_manual_pin)
    EditText vratnicaVstupVystupBlockEcvManualPIN;
    @BindView(R.id.set_vratnica_vstup_1foto_ecv_mandatory)
    Switch vratnicaVstup1FotoEcvMandatorySwitch;
    @BindView(R.id.set_vratnica_vystup_1foto_ecv_mandatory)
    Switch vratnicaVystup1FotoEcvMandatorySwitch;

    @BindView(R.id.entrol_vstup)
    ImageView entrolVstup;
    @BindView(R.id.entrol_vystup)
    ImageView entrolVystup;
    @BindView(R.id.layout_cargo)
    RelativeLayout cargoLayout;
    @BindView(R.id.cargo_vyjazd)
    ImageView cargoVyjazd;
    @BindView(R.id.cargo_navrat)
    ImageView cargoNavrat;

    // OCR enabled
    @BindView(R.id.set_vratnica_vstup_ocr_enabled)
    Switch vratnicaVstupOcrEnabled;
    @BindView(R.id.set_vratnica_vystup_ocr_enabled)
    Switch vratnicaVystupOcrEnabled;

    // ALPR enabled
    @BindView(R.id.set_vratnica_vstup_alpr_enabled)
    Switch vratnicaVstupAlprEnabled;
    @BindView(R.id.set_vratnica_vystup_alpr_enabled)
    Switch vratnicaVystupAlprEnabled;

    // Hlavna obrazovka - Velitel
    @BindView(R.id.set_commander_enabled)
    Switch commanderEnabled;
    @BindView(R.id.layout_commander_velitel)
    LinearLayout commanderLayout;

    // Hlavna obrazovka - NFC
    @BindView(R.id.set_nfc_control_enabled)
    Switch nfcControlEnabled;

    /**
     * Last toast shown by showSavedToast, kept so a new one can replace it instead of queuing
     * behind it.
     */
    private Toast toast;

    public SettingsUiSubFragment() {
        super();
    }

    /**
     * Arguments are set to an empty Bundle; nothing in this class reads them.
     */
    public static SettingsUiSubFragment newInstance() {
        SettingsUiSubFragment settingsFragment = new SettingsUiSubFragment();

        Bundle args = new Bundle();
        settingsFragment.setArguments(args);

        return settingsFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        // The view is not attached to the container here; the framework does that with the
        // returned root.
        rootView = inflater.inflate(R.layout.fragment_settings_ui, container, false);
        // Binding must happen before any handler or initUi touches the annotated fields, and it
        // also wires the OnClick methods below.
        ButterKnife.bind(this, rootView);
        // Kept for showSavedToast, which needs a context to build the toast.
        context = rootView.getContext();

        super.hideKeyboard(rootView);

        return rootView;
    }

    @Override
    public void onResume() {
        Timber.i("onResume");

        EntrolApplication.getInstance().trackScreenView(CLASS_TAG + "Screen - Manual Tracking");
        super.onResume();

        // Registration here is paired with unregister in onPause, so the fragment receives bus
        // events only while resumed.
        BusProvider.getInstance().register(this);

        // Runs on every resume, so any text typed but not saved, such as an unsaved PIN, is
        // replaced by the stored value when the user returns.
        initUi();

    }

    @Override
    public void onPause() {
        BusProvider.getInstance().unregister(this);
        super.onPause();
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Loads stored values into the views and applies the same visibility rules the click handlers
     * use, so the screen opens consistent with the saved state.
     */
    private void initUi() {
        appGlobalDialogSwitch.setChecked(shareUtils.isAppGlobalDialogEnabled());
        appGlobalUploadDialogSwitch.setChecked(shareUtils.isAppGlobalUploadDialogEnabled());
        vratnicaVstupVystupBlockEcvManualSwitch.setChecked(shareUtils.getVratnicaVstupVystupBlockEcvNfcCardMandatory());

        // Skry polozky podla podmienok
        if (!appGlobalDialogSwitch.isChecked()) {
            appGlobalUploadDialogSwitch.setVisibility(View.GONE);
            appGlobalDialogTimeoutLayout.setVisibility(View.GONE);
        }

        // The timeout row shows only when both switches are on; for example, dialog on and upload
        // off leaves the timeout row gone.
        if (appGlobalDialogSwitch.isChecked() && appGlobalUploadDialogSwitch.isChecked()) {
            appGlobalUploadDialogSwitch.setVisibility(View.VISIBLE);
            appGlobalDialogTimeoutLayout.setVisibility(View.VISIBLE);
        } else {
            appGlobalDialogTimeoutLayout.setVisibility(View.GONE);
        }
        // Timeout
        appGlobalDialogTimeouValue.setText(shareUtils.getAppGlobalDialogTimeout());
        // Povoli / zakazi vratnicu na vstupe a vystupe
        vratnicaVstupEnabled.setChecked(shareUtils.getVratnicaVstupEnabled());
        vratnicaVystupEnabled.setChecked(shareUtils.getVratnicaVystupEnabled());
        vratnicaCargoNfcEnabledInVratnicaVstup.setChecked(shareUtils.getVratnicaCargoNfcEnabledInVratnicaVstup());
        vratnicaCargoNfcEnabledInVratnicaVystup.setChecked(shareUtils.getVratnicaCargoNfcEnabledInVratnicaVystup());
        // Zobrazi PIN k blokacii len ak je blokacia povolena
        if (vratnicaVstupVystupBlockEcvManualSwitch.isChecked()) {
            vratnicaVstupVystupBlockEcvManualPINLayout.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the row's space, so the layout below does not shift
            // when blocking is toggled.
            vratnicaVstupVystupBlockEcvManualPINLayout.setVisibility(View.INVISIBLE);
        }

        vratnicaVstupTovarQrcodeSwitch.setChecked(shareUtils.isVratnicaVstupTovarQrcodeEnabled());
        // Napise PIN kod k blokacii
        vratnicaVstupVystupBlockEcvManualPIN.setText(shareUtils.getVratnicaVstupVystupBlockEcvNfcCardMandatoryPin());

        // Prva fotka s ECV alebo NFC karty
        vratnicaVstup1FotoEcvMandatorySwitch.setChecked(shareUtils.isVratnicaVstup1FotoEcvMandatoryEnabled());
        vratnicaVystup1FotoEcvMandatorySwitch.setChecked(shareUtils.isVratnicaVystup1FotoEcvMandatoryEnabled());

        // OCR
        vratnicaVstupOcrEnabled.setChecked(shareUtils.isVratnicaVstupOcrEnabled());
        vratnicaVystupOcrEnabled.setChecked(shareUtils.isVratnicaVystupOcrEnabled());

        // ALPR
        vratnicaVstupAlprEnabled.setChecked(shareUtils.isVratnicaVstupAlprEnabled());
        vratnicaVystupAlprEnabled.setChecked(shareUtils.isVratnicaVystupAlprEnabled());

        // Velitel
        commanderEnabled.setChecked(shareUtils.isCommanderEnabled());

        // NFC kontrola prihlaseneho uzivatela
        nfcControlEnabled.setChecked(shareUtils.isNfcControlEnabled());

    }

    /**
     * Switch toggles itself before its click listener runs, so isChecked here already gives the
     * new state; the same holds for every switch handler below.
     */
    @OnClick(R.id.set_global_app_dialog_enabled)
    public void onAppGlobalDialogDialog() {
        shareUtils.setAppGlobalDialogEnabled(appGlobalDialogSwitch.isChecked());
        // Mirrors the visibility rule in initUi: the upload switch follows the dialog switch, and
        // the timeout row needs both to be checked.
        if (appGlobalDialogSwitch.isChecked()) {
            appGlobalUploadDialogSwitch.setVisibility(View.VISIBLE);
            if (appGlobalUploadDialogSwitch.isChecked()) {
                appGlobalDialogTimeoutLayout.setVisibility(View.VISIBLE);
            } else {
                appGlobalDialogTimeoutLayout.setVisibility(View.GONE);
            }
        } else {
            appGlobalUploadDialogSwitch.setVisibility(View.GONE);
            appGlobalDialogTimeoutLayout.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.set_global_app_upload_dialog_enabled)
    public void onAppGlobalUploadDialogDialog() {
        // The upload setting is saved even while the switch is hidden, since its own handler only
        // fires on a direct tap.
        shareUtils.setAppGlobalUploadDialogEnabled(appGlobalUploadDialogSwitch.isChecked());
        if (appGlobalUploadDialogSwitch.isChecked()) {
            appGlobalDialogTimeoutLayout.setVisibility(View.VISIBLE);
        } else {
            appGlobalDialogTimeoutLayout.setVisibility(View.GONE);
        }

    }

    @OnClick(R.id.set_global_app_dialog_timeout_minus)
    public void onAppGlobalDialogTimeoutMinus() {
        // An emptied field counts from the stored timeout.
        final String text = appGlobalDialogTimeouValue.getText().toString();
        // For example, "5" becomes 4 and is shown and saved; "1" stays as it is because the value
        // never goes below 1.
        Integer timeout = Integer.valueOf(text.isEmpty() ? shareUtils.getAppGlobalDialogTimeout() : text);
        if (timeout > 1) {
            timeout--;
            setupAppDialogTimeout(timeout);
        }
    }

    @OnClick(R.id.set_global_app_dialog_timeout_plus)
    public void onAppGlobalDialogTimeoutPlus() {
        final String text = appGlobalDialogTimeouValue.getText().toString();
        // As with minus, an empty field starts from the stored timeout; there is no upper limit
        // here, so "9" simply becomes 10.
        Integer timeout = Integer.valueOf(text.isEmpty() ? shareUtils.getAppGlobalDialogTimeout() : text);
        timeout++;
        setupAppDialogTimeout(timeout);
    }

    /**
     * Updates the field and the store together, so what is shown and what is saved stay the same
     * after each step.
     */
    private void setupAppDialogTimeout(final Integer value) {

        appGlobalDialogTimeouValue.setText(value.toString());
        shareUtils.setAppGlobalDialogTimeout(value.toString());

    }

    // Pouzit QR kod pre tovar na vstupe
    @OnClick(R.id.set_vratnica_vstup_tovar_qrcode)
    public void setVratnicaVstupTovarQrcode() {
        // Unlike the global dialog handlers, this and the switch handlers below confirm each save
        // with a toast.
        shareUtils.setVratnicaVstupTovarQrcodeEnabled(vratnicaVstupTovarQrcodeSwitch.isChecked());
        showSavedToast();

    }

    // Je mandatory prva fotka s ECV na vstupe
    @OnClick(R.id.set_vratnica_vstup_1foto_ecv_mandatory)
    public void setVratnicaVstupTovar1FotoEcvMandatory() {
        shareUtils.setVratnicaVstup1FotoEcvMandatoryEnabled(vratnicaVstup1FotoEcvMandatorySwitch.isChecked());
        showSavedToast();
    }

    @OnClick(R.id.set_vratnica_vystup_1foto_ecv_mandatory)
    public void setVratnicaVystupTovar1FotoEcvMandatory() {
        shareUtils.setVratnicaVystup1FotoEcvMandatoryEnabled(vratnicaVystup1FotoEcvMandatorySwitch.isChecked());
        showSavedToast();
    }

    // Je povinny NFC tag pri blokovani ECV
    @OnClick(R.id.set_vratnica_vstup_vystup_block_ecv_manual)
    public void setVratnicaVstupNfcCardMandatory() {
        // The PIN row is shown only while blocking needs the card, matching initUi; hiding it does
        // not clear the stored PIN.
        shareUtils.setVratnicaVstupVystupBlockEcvNfcCardMandatory(vratnicaVstupVystupBlockEcvManualSwitch.isChecked());
        if (vratnicaVstupVystupBlockEcvManualSwitch.isChecked()) {
            vratnicaVstupVystupBlockEcvManualPINLayout.setVisibility(View.VISIBLE);
        } else {
            vratnicaVstupVystupBlockEcvManualPINLayout.setVisibility(View.INVISIBLE);
        }
        showSavedToast();
    }

    /**
     * Saves the PIN only on this button, not on each keystroke.
     */
    @OnClick(R.id.set_vratnica_vstup_vystup_block_ecv_manual_pin_save_btn)
    public void setVratnicaVystupNfcCardMandatory() {
        // Validuj a uloz PIN k NFC tagu
        String pin = vratnicaVstupVystupBlockEcvManualPIN.getText().toString();
        // The PIN must have exactly the length held in the pin_length_block_ecv resource; on a
        // mismatch nothing is stored and a red snackbar is shown instead of the green one.
        if (!pin.isEmpty() && pin.length() == res.getInteger(R.integer.pin_length_block_ecv)) {
            shareUtils.setVratnicaVstupVystupBlockEcvNfcCardMandatoryPin(pin);
            showSnackBar(R.string.settings_vratnica_blokovanie_ecv_msg_4, R.color.md_light_green_500);
        } else {
            showSnackBar(R.string.settings_vratnica_blokovanie_ecv_msg_2, R.color.md_red_500);
        }
    }

    // Povoli / zakaze vratnica na vstupe
    @OnClick(R.id.set_vratnica_vstup_enabled)
    public void setVratnicaVstupEnabled() {
        // The value is saved first, and the checks below read it back from the store rather than
        // from the switch.
        shareUtils.setVratnicaVstupEnabled(vratnicaVstupEnabled.isChecked());
        // Ak je vratnica vstup zakazana, zakaz aj cargo v nej
        if (!shareUtils.getVratnicaVstupEnabled()) {
            // setChecked does not fire the click listener, so the cargo handler is called directly
            // to save the false value and show the toast.
            vratnicaCargoNfcEnabledInVratnicaVstup.setChecked(false);
            setVratnicaCargoNfcEnabledInVratnicaVstupEnabled();
        }
        // The cargo switch can be changed only while its gate is on; turning the gate back on
        // re-enables it but leaves it unchecked.
        vratnicaCargoNfcEnabledInVratnicaVstup.setEnabled(shareUtils.getVratnicaVstupEnabled());
        showSavedToast();
    }

    // Povoli / zakaze vratnica na vystupe
    @OnClick(R.id.set_vratnica_vystup_enabled)
    public void setVratnicaVystupEnabled() {
        // Same cascade as the entry gate: the value is saved, and if the gate is now off, the exit
        // cargo option is unchecked, saved as off, and disabled.
        shareUtils.setVratnicaVystupEnabled(vratnicaVystupEnabled.isChecked());
        // Ak je vratnica vystup zakazana, zakaz aj cargo v nej
        if (!shareUtils.getVratnicaVystupEnabled()) {
            // Calling the handler keeps the stored cargo value in step with the switch after the
            // programmatic uncheck.
            vratnicaCargoNfcEnabledInVratnicaVystup.setChecked(false);
            setVratnicaCargoNfcEnabledInVratnicaVystupEnabled();
        }
        vratnicaCargoNfcEnabledInVratnicaVystup.setEnabled(shareUtils.getVratnicaVystupEnabled());
        showSavedToast();
    }

    // Povoli / zakaze cargo v vratnica na vstupe
    @OnClick(R.id.set_cargo_nfc_enabled_in_vratnica_vstup)
    public void setVratnicaCargoNfcEnabledInVratnicaVstupEnabled() {
        // Also called from setVratnicaVstupEnabled, so it must save from the switch's current
        // state and not assume a user tap.
        shareUtils.setVratnicaCargoNfcEnabledInVratnicaVstup(vratnicaCargoNfcEnabledInVratnicaVstup.isChecked());
        showSavedToast();
    }

    // Povoli / zakaze cargo v vratnica na vystupe
    @OnClick(R.id.set_cargo_nfc_enabled_in_vratnica_vystup)
    public void setVratnicaCargoNfcEnabledInVratnicaVystupEnabled() {
        // Also called from setVratnicaVystupEnabled after the switch has been unchecked in code.
        shareUtils.setVratnicaCargoNfcEnabledInVratnicaVystup(vratnicaCargoNfcEnabledInVratnicaVystup.isChecked());
        showSavedToast();
    }

    // OCR na vstupe
    @OnClick(R.id.set_vratnica_vstup_ocr_enabled)
    public void setVratnicaVstupOcrEnabled() {
        // Like the remaining toggles, this one has no dependent controls; it saves the new state
        // and confirms it.
        shareUtils.setVratnicaVstupOcrEnabled(vratnicaVstupOcrEnabled.isChecked());
        showSavedToast();
    }

    // OCR na vystupe
    @OnClick(R.id.set_vratnica_vystup_ocr_enabled)
    public void setVratnicaVystupOcrEnabled() {
        shareUtils.setVratnicaVystupOcrEnabled(vratnicaVystupOcrEnabled.isChecked());
        showSavedToast();
    }

    // ALPR na vstupe
    @OnClick(R.id.set_vratnica_vstup_alpr_enabled)
    public void setVratnicaVstupAlprEnabled() {
        shareUtils.setVratnicaVstupAlprEnabled(vratnicaVstupAlprEnabled.isChecked());
        showSavedToast();
    }

    // ALPR na vystupe
    @OnClick(R.id.set_vratnica_vystup_alpr_enabled)
    public void setVratnicaVystupAlprEnabled() {
        shareUtils.setVratnicaVystupAlprEnabled(vratnicaVystupAlprEnabled.isChecked());
        showSavedToast();
    }

    // Enable / Disable Velitel na hlavnej obrazovke
    @OnClick(R.id.set_commander_enabled)
    public void setCommanderEnabled() {
        // Saves the new switch state and confirms it with a toast; no other control depends on it.
        shareUtils.setCommanderEnabled(commanderEnabled.isChecked());
        showSavedToast();
    }

    // Enable / Disable NFC kontroly prihlaseneho uzivatela
    @OnClick(R.id.set_nfc_control_enabled)
    public void setNfcControlEnabled() {
        shareUtils.setNfcControlEnabled(nfcControlEnabled.isChecked());
        showSavedToast();
    }

    /**
     * Each call replaces any toast still on screen, so several quick taps show one message at a
     * time instead of a queue.
     */
    private void showSavedToast() {
        // The null checks cover the first call, before any toast exists, and a toast whose view is
        // absent; only a toast that is still showing is cancelled.
        if (toast != null && toast.getView() != null && toast.getView().isShown()) {
            toast.cancel();
        }
        // A fresh toast is built each time, because a cancelled toast is not shown again.
        toast = Toast.makeText(context, R.string.app_save_ok_msg, Toast.LENGTH_SHORT);
        toast.show();
    }

}
