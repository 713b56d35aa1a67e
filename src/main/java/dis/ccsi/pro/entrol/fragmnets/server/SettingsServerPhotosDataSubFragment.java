/*
 * Builds the settings tab for the photo data server, which always uses the main server: it shows
 * the shared server form with its sent counters and hides the local/remote choice and the local
 * server test. A new instance is created only through newInstance, whose NAME argument tells the
 * base fragment which server type this tab is.
 */
package dis.ccsi.pro.entrol.fragmnets.server;

import android.os.Bundle;
import android.view.View;

import dis.ccsi.pro.entrol.api.internal.IsServer;
import dis.ccsi.pro.entrol.app.otto.events.plus.SendCounter;
import dis.ccsi.pro.entrol.app.utils.ShareUtils;
import dis.ccsi.pro.entrol.fragmnets.enums.SettingsTabIndex;

/**
 * Server tab for the photo data: always the main (remote) server, so the local/remote choice and
 * the local photos server test are not shown here.
 */
public class SettingsServerPhotosDataSubFragment extends BaseSettingsServerSubFragment {

    /**
     * The tab type goes in the arguments, not a field, so it is still there when the system
     * recreates the fragment from its saved arguments.
     */
    public static SettingsServerPhotosDataSubFragment newInstance() {
        SettingsServerPhotosDataSubFragment fragment = new SettingsServerPhotosDataSubFragment();
        Bundle args = new Bundle();
        args.putString(NAME, SettingsTabIndex.ServerType.PHOTOS_DATA.name());
        fragment.setArguments(args);
        return fragment;
    }

    public SettingsServerPhotosDataSubFragment() {
    }

    @Override
    protected void initUi() {
        super.initUi();

        // Settings are read fresh on every call, so a change saved by another tab shows up when
        // updateUi runs.
        final IsServer server = ShareUtils.getInstance(context).getInternalSettings().getServer();
        final SendCounter counter = server.getSendCounter();
        // Without a stored counter, both counter labels keep whatever super.initUi left in them.
        if (counter != null) {
            serverLocalSentCounterValue.setText(String.valueOf(counter.getLocalCount()));
            serverRemoteSentCounterValue.setText(String.valueOf(counter.getRemoteCount()));
        }

        serverRadioGrp.setVisibility(View.GONE);
        // Passes true, the same value the photos tab passes when the local server is active.
        enableRemoteLocaleUi(true);
        settingsTestLocalServerUrlBtn.setVisibility(View.GONE);
    }

    /**
     * Called when the tab is selected: shows the stored values again, as another tab may have
     * changed them.
     */
    @Override
    public void updateUi() {
        // Before the view exists rootView is null and initUi would touch unbound views, so a
        // selection that comes that early does nothing.
        if (rootView != null) {
            initUi();
        }
    }
}
