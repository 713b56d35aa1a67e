/*
 * Builds the settings tab for the photo upload server, where the user picks between the local
 * photos server and the main server and can test the local one. initUi reads the stored server
 * each time, fills in the local server's values when that server is active, shows both sent
 * counters, sets the radio group to the stored choice and then wires its listener and the test
 * button. A radio change saves the choice and runs initUi again. A test posts through ApiUploader,
 * and the answer or a network error comes back through the two @Subscribe handlers.
 */
package dis.ccsi.pro.entrol.fragmnets.server;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.squareup.otto.Subscribe;

import dis.ccsi.pro.entrol.R;
import dis.ccsi.pro.entrol.api.internal.InternalSettings;
import dis.ccsi.pro.entrol.api.internal.IsServer;
import dis.ccsi.pro.entrol.app.App;
import dis.ccsi.pro.entrol.app.otto.events.OnServerConnectionTestResponseEvent;
import dis.ccsi.pro.entrol.app.otto.events.errors.NetworkErrorEvent;
import dis.ccsi.pro.entrol.app.otto.events.plus.SendCounter;
import dis.ccsi.pro.entrol.app.utils.ShareUtils;
import dis.ccsi.pro.entrol.fragmnets.enums.SettingsTabIndex;
import dis.ccsi.pro.entrol.workmanager.uploader.ApiUploader;

import timber.log.Timber;

/**
 * Server tab for the photos: the photos go to the local photos server when it is active (its own
 * hostname, main URI and API key, editable here and testable by its echo URL), else to the main
 * server, which is shown read-only and edited on the photo data tab.
 */
public class SettingsServerPhotosSubFragment extends BaseSettingsServerSubFragment {

    public static SettingsServerPhotosSubFragment newInstance() {
        SettingsServerPhotosSubFragment fragment = new SettingsServerPhotosSubFragment();
        Bundle args = new Bundle();
        args.putString(NAME, SettingsTabIndex.ServerType.PHOTOS.name());
        fragment.setArguments(args);
        return fragment;
    }

    public SettingsServerPhotosSubFragment() {
    }

    @Override
    protected void initUi() {
        super.initUi();

        // Reads the settings again on each call, so a choice saved by onServerLocationChanged is
        // what gets shown.
        final IsServer server = ShareUtils.getInstance(context).getInternalSettings().getServer();
        final boolean localActive = server.isLocalServerActive();
        // When the main server is active, the fields keep the values super.initUi set. Here they
        // are read-only, because the main server is edited on the photo data tab.
        if (localActive) {
            serverAppHostname.setText(server.getPhotosActiveHostname());
            hostnameTxt.setText(server.getPhotosActiveHostname());
            serverAppMainUri.setText(server.getPhotosActiveMainUri());
            mainUriTxt.setText(server.getPhotosActiveMainUri());
            apiKeyTxt.setText(server.getPhotosApiKey());
        }

        // A null counter leaves both labels as they were.
        final SendCounter counter = server.getSendCounter();
        if (counter != null) {
            serverLocalSentCounterValue.setText(String.valueOf(counter.getLocalCount()));
            serverRemoteSentCounterValue.setText(String.valueOf(counter.getRemoteCount()));
        }

        // The listener is set after the check, so showing the stored choice stores nothing.
        serverRadioGrp.setOnCheckedChangeListener(null);
        // For example, a stored localActive of true checks server_local_photos, and false checks
        // server_remote_photos.
        serverRadioGrp.check(localActive ? R.id.server_local_photos : R.id.server_remote_photos);
        serverRadioGrp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any id other than server_local_photos counts as the main server.
                onServerLocationChanged(checkedId == R.id.server_local_photos);
            }
        });

        // The editable state of the form follows the stored choice, so the local server's fields
        // can be edited only while that server is active.
        enableRemoteLocaleUi(localActive);
        settingsTestLocalServerUrlBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTestLocalServerClick();
            }
        });
    }

    @Override
    public void updateUi() {
        // A selection that arrives before the view exists is ignored, because initUi needs the
        // bound views.
        if (rootView != null) {
            initUi();
        }
    }

    /**
     * Stores whether the photos go to the local photos server and shows that server's values.
     */
    private void onServerLocationChanged(final boolean localActive) {
        // Read, change, write back: the whole InternalSettings object is stored again, so the flag
        // is written out together with all other settings as they are now.
        final InternalSettings internalSettings = ShareUtils.getInstance(context).getInternalSettings();
        internalSettings.getServer().setLocalServerActive(localActive);
        ShareUtils.getInstance(context).setInternalSettings(internalSettings);
        Timber.i("onServerLocationChanged, localActive: %s", localActive);
        // Redraws the form with the newly chosen server's values. This also re-attaches the
        // listeners, after clearing the radio listener first.
        initUi();
    }

    /**
     * Posts a test body to the local photos server's echo URL; the answer arrives on the bus.
     */
    private void onTestLocalServerClick() {
        hideKeyboard(rootView);
        // With no echo URL defined for the photos server, no request is sent and only the toast
        // appears.
        if (App.getLocalServerEchoUrl(SettingsTabIndex.ServerType.PHOTOS) == null) {
            Toast.makeText(context, R.string.url_not_defined, Toast.LENGTH_SHORT).show();
            return;
        }
        final IsServer server = ShareUtils.getInstance(context).getInternalSettings().getServer();
        ApiUploader.getInstance(context.getApplicationContext()).testServerConnection(server);
    }

    @Subscribe
    public void onServerConnectionTestResponse(final OnServerConnectionTestResponseEvent event) {
        Timber.i("onServerConnectionTestResponse: %s", event);
        // A null response gives an empty message, so the toast shows just the URL. A response with
        // code 200 and msg "OK" shows "200 - OK" on the line above the URL.
        final String msg = event.getResponse() != null ? event.getResponse().getCode() + " - " + event.getResponse().getMsg() : "";
        Toast.makeText(context, msg + "\n" + App.getLocalServerEchoUrl(SettingsTabIndex.ServerType.PHOTOS), Toast.LENGTH_LONG).show();
    }

    /**
     * Only failures of the echo URL are shown here; other requests report their own errors.
     */
    @Subscribe
    public void onNetworkError(final NetworkErrorEvent event) {
        final String echoUrl = App.getLocalServerEchoUrl(SettingsTabIndex.ServerType.PHOTOS);
        // When no echo URL is defined, every error is ignored. Otherwise the URLs must match
        // exactly as strings.
        if (echoUrl != null && echoUrl.equals(event.getUrl())) {
            onNetwrokError(event);
        }
    }
}
