/*
 * Edits the stored server connection settings (hostname, main URI, API key) and the local and
 * remote sent counters for one settings tab. The tab type comes from the NAME argument. When that
 * type is PHOTOS and the stored server reports its local server active, every read and write goes
 * to the photos variants; otherwise it uses the regular ones. Each change is applied to an
 * InternalSettings object fetched from ShareUtils, which is then written back with
 * setInternalSettings and mirrored into both the summary TextView and the matching EditText.
 * Subclasses must supply updateUi.
 */
package dis.ccsi.pro.entrol.fragmnets.server;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import dis.ccsi.pro.entrol.R;
import dis.ccsi.pro.entrol.api.internal.InternalSettings;
import dis.ccsi.pro.entrol.api.internal.IsServer;
import dis.ccsi.pro.entrol.app.App;
import dis.ccsi.pro.entrol.app.otto.BusProvider;
import dis.ccsi.pro.entrol.app.utils.ShareUtils;
import dis.ccsi.pro.entrol.fragmnets.BaseSettingsSubFragment;
import dis.ccsi.pro.entrol.fragmnets.enums.SettingsTabIndex;

import java.util.Arrays;
import java.util.Map;

import timber.log.Timber;

/**
 * Binds every view in the shared layout, so each subclass works on the same widget set, and only
 * differs through updateUi and whatever else it overrides.
 */
public abstract class BaseSettingsServerSubFragment extends BaseSettingsSubFragment {

    /**
     * Argument key whose value must be the exact name of a SettingsTabIndex.ServerType constant;
     * valueOf throws if the value is missing or does not match, and several handlers below
     * evaluate it.
     */
    protected static final String NAME = "name";

    @BindView(R.id.base_server_groups)
    RadioGroup serverRadioGrp;
    @BindView(R.id.settings_app_api_key)
    EditText apiKeyTxt;
    @BindView(R.id.settings_app_hostname_chkbox)
    CheckBox hostnameChkBox;
    @BindView(R.id.hostname_layout)
    LinearLayout hostnameLayout;
    @BindView(R.id.settings_app_hostname)
    EditText hostnameTxt;
    @BindView(R.id.settings_app_main_uri_chkbox)
    CheckBox mainUriChkBox;
    @BindView(R.id.main_uri_layout)
    LinearLayout mainUriLayout;
    @BindView(R.id.settings_app_main_uri)
    EditText mainUriTxt;
    @BindView(R.id.settings_app_server_test_local_server)
    Button settingsTestLocalServerUrlBtn;
    @BindView(R.id.settings_app_server_save)
    Button settingsUrlSaveBtn;

    @BindView(R.id.settings_server_app_hostname)
    TextView serverAppHostname;
    @BindView(R.id.settings_server_app_main_uri)
    TextView serverAppMainUri;
    /**
     * Pending selections: the list dialogs overwrite these when they open and on each tap, and
     * settingsAppUrlSave overwrites both from the text fields.
     */
    protected String newServerHostname;
    protected String newServerMainUri;

    /**
     * References to the most recently built list dialogs; each click on a layout row replaces its
     * field with a new dialog.
     */
    protected AlertDialog serverHostnamesDialog;
    protected AlertDialog serverMainUriDialog;

    @BindView(R.id.server_local_photos)
    RadioButton serverLocalPhotosBtn;
    @BindView(R.id.server_remote_photos)
    RadioButton serverRemotePhotosRbtn;
    @BindView(R.id.server_local_sent_counter_minus)
    Button serverLocalSentCounterMinusBtn;
    @BindView(R.id.server_local_sent_counter_plus)
    Button serverLocalSentCounterPlusBtn;
    @BindView(R.id.server_local_sent_counter_value)
    EditText serverLocalSentCounterValue;
    @BindView(R.id.server_remote_sent_counter_minus)
    Button serverRemoteSentCounterMinusBtn;
    @BindView(R.id.server_remote_sent_counter_plus)
    Button serverRemoteSentCounterPlusBtn;
    @BindView(R.id.server_remote_sent_counter_value)
    EditText serverRemoteSentCounterValue;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        Timber.d("onCreateView: ");

        // ButterKnife.bind has to run before initUi, because initUi writes straight into the bound
        // views.
        rootView = inflater.inflate(R.layout.fragment_settings_server_photos_data_and_photos, container, false);
        ButterKnife.bind(this, rootView);

        // Context read from the inflated view; the ShareUtils lookups, toasts and onDetach all use
        // this field.
        context = rootView.getContext();

        //  hide keyboard
        super.hideKeyboard(rootView);

        initUi();

        return rootView;
    }

    @Override
    public void onResume() {
        Timber.i("onResume");

        super.onResume();

        // Registration is paired with the unregister in onPause, so the fragment receives bus
        // events only while resumed.
        BusProvider.getInstance().register(this);

        // dialog is an inherited field; any dialog still held in it is closed when the fragment
        // comes back to the foreground.
        if (null != dialog) {
            dialog.dismiss();
        }
    }

    @Override
    public void onPause() {
        // Unregisters before super.onPause, mirroring onResume, so no bus event arrives once the
        // fragment is no longer resumed.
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
        // Hides the keyboard through the context kept at onCreateView, since the fragment is
        // leaving its host.
        hideKeyboard(context);
    }

    /**
     * Subclass hook for refreshing the views; nothing in this class calls it.
     */
    public abstract void updateUi();

    protected void initUi() {

        // Besides logging, this valueOf fails early if the NAME argument is not a valid
        // ServerType.
        Timber.d("initUi, fragName: %s", SettingsTabIndex.ServerType.valueOf(getArguments().getString(NAME)).name());

        //  get server
        final IsServer server = ShareUtils.getInstance(context).getInternalSettings().getServer();

        String hostname;
        String mainUri;
        String apiKey;

        // Fills the views from the regular active hostname, main URI and API key, not the photos
        // variants, whatever the tab type.
        hostname = server.getActiveHostname();
        mainUri = server.getActiveMainUri();
        apiKey = server.getApiKey();

        serverAppHostname.setText(hostname);
        hostnameTxt.setText(hostname);

        serverAppMainUri.setText(mainUri);
        mainUriTxt.setText(mainUri);

        apiKeyTxt.setText(apiKey);

        Timber.d("initUi, hostname: " + hostname);
    }

    /**
     * One switch for the whole address area: true enables the address and key widgets and shows
     * the test and save buttons, false disables them and removes the buttons from layout (GONE,
     * not just hidden).
     */
    protected void enableRemoteLocaleUi(final boolean checked) {
        hostnameLayout.setEnabled(checked);
        mainUriLayout.setEnabled(checked);
        serverAppHostname.setEnabled(checked);
        hostnameTxt.setEnabled(checked);
        serverAppMainUri.setEnabled(checked);
        mainUriTxt.setEnabled(checked);
        apiKeyTxt.setEnabled(checked);

        if (checked) {
            settingsTestLocalServerUrlBtn.setVisibility(View.VISIBLE);
            settingsUrlSaveBtn.setVisibility(View.VISIBLE);
        } else {
            settingsTestLocalServerUrlBtn.setVisibility(View.GONE);
            settingsUrlSaveBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Re-reads the stored settings on every call, so the answer follows the latest saved
     * local-server flag rather than a cached one.
     */
    protected boolean isPhotosTabAndLocalServerActive() {

        //  check fragment
        final SettingsTabIndex.ServerType fragName = SettingsTabIndex.ServerType.valueOf(getArguments().getString(NAME));

        //  get server
        final InternalSettings internalSettings = ShareUtils.getInstance(context).getInternalSettings();
        final IsServer server = internalSettings.getServer();

        //  is the local server active
        final boolean serverLocalActive = server.isLocalServerActive();

        Timber.w("fragName: %s, serverLocalActive: %s", fragName.name(), serverLocalActive);

        //  the photos tab is the PHOTOS server type
        boolean result = serverLocalActive && (fragName == SettingsTabIndex.ServerType.PHOTOS);

        Timber.w("isPhotosTabAndLocalServerActive, result: %s", result);

        return result;
    }

    @OnClick(R.id.server_remote_sent_counter_minus)
    public void onServerRemoteSentCounterMinus() {

        final String sValue = serverRemoteSentCounterValue.getText().toString();
        // The field holds a whole number (number input); an emptied field counts from the stored
        // counter.
        final Integer iValue = sValue.isEmpty() ? shareUtils.getInternalSettings().getServer().getSendCounter().getRemoteCount() : Integer.valueOf(sValue);

        // The decrement stops at 1: a field showing 3 becomes 2 and is saved, while a field
        // showing 1 is left as is and nothing is persisted.
        if (iValue > 1) {
            serverRemoteSentCounter(iValue - 1);
        }
    }

    @OnClick(R.id.server_remote_sent_counter_plus)
    public void onServerRemoteSentCounterPlus() {

        final String sValue = serverRemoteSentCounterValue.getText().toString();
        // No upper limit on the increment: an empty field with a stored remote count of 5 becomes
        // 6.
        final Integer iValue = sValue.isEmpty() ? shareUtils.getInternalSettings().getServer().getSendCounter().getRemoteCount() : Integer.valueOf(sValue);

        serverRemoteSentCounter(iValue + 1);
    }

    /**
     * Updates the visible field first and then persists the same value, so the field and the
     * stored counter stay equal after each click.
     */
    private void serverRemoteSentCounter(final Integer newCounterValue) {

        serverRemoteSentCounterValue.setText(newCounterValue.toString());

        //  save value into shared prefs
        shareUtils.setServerRemoteSentCounterValue(newCounterValue);
    }

    @OnClick(R.id.server_local_sent_counter_minus)
    public void onServerLocalSentCounterMinus() {

        final String sValue = serverLocalSentCounterValue.getText().toString();
        final Integer iValue = sValue.isEmpty() ? shareUtils.getInternalSettings().getServer().getSendCounter().getLocalCount() : Integer.valueOf(sValue);

        // Same floor of 1 as the remote minus button, applied to the local counter.
        if (iValue > 1) {
            serverLocalSentCounter(iValue - 1);
        }
    }

    @OnClick(R.id.server_local_sent_counter_plus)
    public void onServerLocalSentCounterPlus() {

        final String sValue = serverLocalSentCounterValue.getText().toString();
        final Integer iValue = sValue.isEmpty() ? shareUtils.getInternalSettings().getServer().getSendCounter().getLocalCount() : Integer.valueOf(sValue);

        serverLocalSentCounter(iValue + 1);
    }

    /**
     * Local counterpart of serverRemoteSentCounter, saved through a separate ShareUtils setter.
     */
    private void serverLocalSentCounter(final Integer newCounterValue) {

        serverLocalSentCounterValue.setText(newCounterValue.toString());

        //  save value into shared prefs
        shareUtils.setServerLocalSentCounterValue(newCounterValue);
    }

    @OnClick(R.id.hostname_layout)
    public void onServerHostnamesArrowDownClick() {

        final InternalSettings internalSettings = ShareUtils.getInstance(context).getInternalSettings();
        // Decides which hostname list the dialog offers: the photos list when on the photos tab
        // with the local server active, the regular list otherwise.
        final boolean serverLocalActive = isPhotosTabAndLocalServerActive();

        //  get server
        final IsServer server = internalSettings.getServer();
        final Map<String, Boolean> hostnameMap;
        if (serverLocalActive) {
            hostnameMap = server.getPhotosHostnameMap();
        } else {
            hostnameMap = server.getHostnameMap();
        }

        // Counts entries up to and including the first one marked true. For {a=false, b=true,
        // c=false} the index ends at 1. With no true entry it ends at size minus 1, so the last
        // row is preselected; it stays at -1 only for an empty map.
        int serverHostnameIndex = -1;
        for (Map.Entry<String, Boolean> entry : hostnameMap.entrySet()) {
            final String key = entry.getKey();
            final Boolean value = entry.getValue();
            ++serverHostnameIndex;
            if (value) {
                break;
            }
        }

        // Rows come from the same map's key set, so the row positions match the count above as
        // long as keySet and entrySet list keys in the same order.
        final CharSequence[] charsArr = new CharSequence[hostnameMap.size()];
        hostnameMap.keySet().toArray(charsArr);
        // OK without a tap takes the preselected row, not a value an earlier dialog or save left.
        newServerHostname = (serverHostnameIndex >= 0) ? charsArr[serverHostnameIndex].toString() : null;

        Timber.i("serverHostnameIndex: %s, hostnameMap: %s", serverHostnameIndex, Arrays.toString(hostnameMap.keySet().toArray()));

        final AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
        // An index of -1 (empty map) opens the list with no row checked; newServerHostname is then
        // null and OK saves nothing.
        adb.setSingleChoiceItems(charsArr, serverHostnameIndex, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                // Only the last tapped row is kept. If OK is pressed without a tap, the field
                // holds the preselected row.
                newServerHostname = charsArr[item].toString();
                Timber.d("onClick, newServerHostname: " + newServerHostname);
            }
        });
        adb.setTitle(R.string.settings_server_hostname_title);
        adb.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                Timber.i("onServerHostnamesArrowDownClick, newServerHostname: %s", newServerHostname);
                // Fetches the settings again when OK is pressed, so the update is applied to what
                // is stored now, not to the copy read when the dialog opened.
                final InternalSettings internalSettings = ShareUtils.getInstance(context).getInternalSettings();
                if (null != newServerHostname && !newServerHostname.isEmpty()) {
                    // The photos/regular choice is re-evaluated here rather than reusing the flag
                    // computed when the dialog opened.
                    if (isPhotosTabAndLocalServerActive()) {
                        final String currentServerHostname = internalSettings.getServer().getPhotosActiveHostname();
                        Timber.d("LOCAL onServerHostnamesArrowDownClick, currentServerHostname: " + currentServerHostname + ", newServerHostname:" + newServerHostname);
                        if (!newServerHostname.equals(currentServerHostname)) {
                            internalSettings.getServer().setPhotosNewHostname(newServerHostname);
                        }
                    } else {
                        final String currentServerHostname = internalSettings.getServer().getActiveHostname();
                        Timber.d("REMOTE onServerHostnamesArrowDownClick, currentServerHostname: " + currentServerHostname + ", newServerHostname:" + newServerHostname);
                        if (!newServerHostname.equals(currentServerHostname)) {
                            internalSettings.getServer().setNewHostname(newServerHostname);
                        }
                    }

                    //  save
                    ShareUtils.getInstance(context).setInternalSettings(internalSettings);

                    // Both views show the chosen hostname even when it equalled the current one
                    // and no setter ran.
                    serverAppHostname.setText(newServerHostname);
                    hostnameTxt.setText(newServerHostname);
                    Timber.d("onServerHostnamesArrowDownClick, is: " + ShareUtils.getInstance(context).getInternalSettings());
                    Timber.d("onServerHostnamesArrowDownClick, HOSTNAME: " + App.getRemoteHostname());
                } else {
                    Timber.w("WRONG newServerHostname: %s", newServerHostname);
                }

                // Dismisses explicitly and hides any keyboard before the confirmation toast is
                // built.
                dialog.dismiss();
                hideKeyboard(rootView);

                //  get active main uri
                final SettingsTabIndex.ServerType fragName = SettingsTabIndex.ServerType.valueOf(getArguments().getString(NAME));
                // The toast appends the active main URI, taken from App, under the saved message;
                // it does not show the hostname that was just chosen.
                final boolean isPhotosLocalServer = App.isPhotosLocalServerActive(fragName);
                String hostnameOrMainUri;
                if (isPhotosLocalServer) {
                    hostnameOrMainUri = App.getServerLocalPhotosMainUri();
                } else {
                    hostnameOrMainUri = App.getServerMainUri();
                }

                final String result = getString(R.string.settings_server_hostname_main_uri_api_key_saved_ok) + "\n" + hostnameOrMainUri;
                Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
            }
        });
        adb.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // The dialog is stored in a field as well as shown.
        serverHostnamesDialog = adb.create();
        serverHostnamesDialog.show();
    }

    @OnClick(R.id.main_uri_layout)
    public void onServerMainUriArrowDownClick() {

        final InternalSettings internalSettings = ShareUtils.getInstance(context).getInternalSettings();
        final boolean serverLocalActive = isPhotosTabAndLocalServerActive();

        //  get server
        final IsServer server = internalSettings.getServer();
        final Map<String, Boolean> mainUriMap;
        if (serverLocalActive) {
            mainUriMap = server.getPhotosMainUriMap();
        } else {
            mainUriMap = server.getMainUriMap();
        }

        // Same preselection rule as the hostname dialog: first true entry, else the last row, or
        // -1 only when the map is empty.
        int serverMainUriIndex = -1;
        for (Map.Entry<String, Boolean> entry : mainUriMap.entrySet()) {
            final String key = entry.getKey();
            final Boolean value = entry.getValue();
            ++serverMainUriIndex;
            if (value) {
                break;
            }
        }

        final CharSequence[] charsArr = new CharSequence[mainUriMap.size()];
        mainUriMap.keySet().toArray(charsArr);
        // OK without a tap takes the preselected row, not a value an earlier dialog or save left.
        newServerMainUri = (serverMainUriIndex >= 0) ? charsArr[serverMainUriIndex].toString() : null;

        final AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
        adb.setSingleChoiceItems(charsArr, serverMainUriIndex, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                newServerMainUri = charsArr[item].toString();
                Timber.d("onClick, newServerMainUri: " + newServerMainUri);
            }
        });
        adb.setTitle(R.string.settings_server_main_uri_title);
        adb.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final InternalSettings internalSettings = ShareUtils.getInstance(context).getInternalSettings();
                // Unlike the hostname dialog, OK here has no empty-value guard: settings are saved
                // and the toast shown even when no main URI was selected. The null checks only
                // keep the setters from running.
                if (isPhotosTabAndLocalServerActive()) {
                    final String currentServerMainUri = internalSettings.getServer().getPhotosActiveMainUri();
                    Timber.d("LOCAL onServerMainUriArrowDownClick, currentServerMainUri: " + currentServerMainUri + ", newServerHostname:" + newServerHostname);
                    if (null != newServerMainUri && !newServerMainUri.equals(currentServerMainUri)) {
                        internalSettings.getServer().setPhotosNewMainUri(newServerMainUri);
                    }
                } else {
                    final String currentServerMainUri = internalSettings.getServer().getActiveMainUri();
                    Timber.d("REMOTE onServerMainUriArrowDownClick, currentServerMainUri: " + currentServerMainUri + ", newServerMainUri:" + newServerMainUri);
                    if (null != newServerMainUri && !newServerMainUri.equals(currentServerMainUri)) {
                        internalSettings.getServer().setNewMainUri(newServerMainUri);
                    }
                }

                //  save
                ShareUtils.getInstance(context).setInternalSettings(internalSettings);

                // Both views take newServerMainUri as is, including null when the map was empty.
                serverAppMainUri.setText(newServerMainUri);
                mainUriTxt.setText(newServerMainUri);

                dialog.dismiss();
                hideKeyboard(rootView);
                // The confirmation here is the plain saved message, without the URI appended.
                Toast.makeText(context, R.string.settings_server_hostname_main_uri_api_key_saved_ok, Toast.LENGTH_SHORT).show();

                Timber.d("onServerMainUriArrowDownClick, is: " + ShareUtils.getInstance(context).getInternalSettings());
                Timber.d("onServerMainUriArrowDownClick, MAIN URI: " + App.getServerMainUri());
            }
        });
        adb.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        serverMainUriDialog = adb.create();
        serverMainUriDialog.show();
    }

    @OnClick(R.id.settings_app_server_save)
    public void settingsAppUrlSave() {
        // Takes the typed values over any selection left by the dialogs, so after this call the
        // pending fields match the text boxes.
        newServerHostname = hostnameTxt.getText().toString();
        newServerMainUri = mainUriTxt.getText().toString();

        final String apiKey = apiKeyTxt.getText().toString();

        final InternalSettings internalSettings = ShareUtils.getInstance(context).getInternalSettings();
        // Unlike the dialogs, all three setters run without comparing against the current values,
        // and an empty text box is stored as an empty string.
        if (isPhotosTabAndLocalServerActive()) {
            internalSettings.getServer().setPhotosNewHostname(newServerHostname);
            internalSettings.getServer().setPhotosNewMainUri(newServerMainUri);
            internalSettings.getServer().setPhotosApiKey(apiKey);
        } else {
            internalSettings.getServer().setNewHostname(newServerHostname);
            internalSettings.getServer().setNewMainUri(newServerMainUri);
            internalSettings.getServer().setApiKey(apiKey);
        }

        //  save
        ShareUtils.getInstance(context).setInternalSettings(internalSettings);

        serverAppHostname.setText(newServerHostname);
        hostnameTxt.setText(newServerHostname);

        serverAppMainUri.setText(newServerMainUri);
        mainUriTxt.setText(newServerMainUri);

        hideKeyboard(rootView);

        Timber.d("settingsAppUrlSave, is: " + internalSettings);

        //  get active main uri
        final SettingsTabIndex.ServerType fragName = SettingsTabIndex.ServerType.valueOf(getArguments().getString(NAME));
        // Same confirmation as the hostname dialog: the saved message followed by whichever main
        // URI App reports for this tab type.
        final boolean isPhotosLocalServer = App.isPhotosLocalServerActive(fragName);
        String hostnameOrMainUri;
        if (isPhotosLocalServer) {
            hostnameOrMainUri = App.getServerLocalPhotosMainUri();
        } else {
            hostnameOrMainUri = App.getServerMainUri();
        }

        final String result = getString(R.string.settings_server_hostname_main_uri_api_key_saved_ok) + "\n" + hostnameOrMainUri;
        Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
    }
}
