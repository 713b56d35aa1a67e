/*
 * Logs the action of each broadcast it is registered for, then shows a short toast with the
 * connection summary from NetworkUtils.getNetworkStatus.
 */
package dis.ccsi.pro.entrol.connectivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import dis.ccsi.pro.entrol.connectivity.utils.network.NetworkUtils;

import timber.log.Timber;

public class NetworkChangeReceiver extends BroadcastReceiver {

    private String CLASS_TAG = NetworkChangeReceiver.class.getSimpleName();

    @Override
    public void onReceive(final Context context, final Intent intent) {
        String action = intent.getAction();
        Timber.i("intent broadcast filter action: " + action);
        // The toast text has several lines: a status label, then either the Wi-Fi name, strength
        // and speed, or the mobile network type names.
        Toast.makeText(context, NetworkUtils.getNetworkStatus(context), Toast.LENGTH_SHORT).show();

    }




}
