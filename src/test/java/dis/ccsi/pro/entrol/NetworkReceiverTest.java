/*
 * Checks the toasts shown for connectivity and Wi-Fi broadcasts while MainActivity is running. The
 * Wi-Fi and connectivity shadows are given a known network first, and then MainActivity is set up.
 * toastAfter sends each broadcast and reads the newest toast. The last step removes the active
 * network to get the not-connected notice.
 */
package dis.ccsi.pro.entrol;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

/** J22: while the main screen is shown, connection and Wi-Fi changes are told in toasts. */
@RunWith(RobolectricTestRunner.class)
public class NetworkReceiverTest extends ServerTestBase {

    /**
     * Broadcasts are delivered through the main looper, so it must be idled before the toast
     * exists; otherwise getTextOfLatestToast would still give the previous toast.
     */
    private String toastAfter(String action) {
        context.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void connectionAndWifiChangesShowTheirNotices() {
        // A known SSID, signal, speed and frequency, so the notices have fixed text: both show the
        // -60 dBm signal as 80 %.
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("Brana-AP");
        shadowOf(wifi).setRssi(-60);
        shadowOf(wifi).setLinkSpeed(54);
        shadowOf(wifi).setFrequency(2437);
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // MainActivity is set up only after the network shadows are filled, and every broadcast
        // below is sent while it is running.
        Robolectric.buildActivity(MainActivity.class).setup();

        assertEquals("WifiChangeReceiver\nLinkSpeed: 54Mbps | Frequency: 2437MHz\nrssi: -60 dBm = 80 %",
                toastAfter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        assertEquals("Wi-Fi\nBrana-AP\n80%\n54Mbps", toastAfter(ConnectivityManager.CONNECTIVITY_ACTION));

        // With no active network, a connectivity broadcast must give the not-connected string
        // resource instead of the Wi-Fi summary.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(context.getString(R.string.network_not_connected_internet), toastAfter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
