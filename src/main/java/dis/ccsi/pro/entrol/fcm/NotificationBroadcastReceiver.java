/*
 * Passes notification content from local broadcasts, such as those sent by
 * FirebaseMessagingService, to MainActivity.notificationReceived. A broadcast is dropped when the
 * activity has been collected, the intent has no extras, or the extras lack the
 * PARAM_NOTIFICATION_INFO key.
 */
package dis.ccsi.pro.entrol.fcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import dis.ccsi.pro.entrol.MainActivity;

import java.lang.ref.WeakReference;

import timber.log.Timber;

public class NotificationBroadcastReceiver extends BroadcastReceiver {

    /**
     * Held weakly so a registered receiver does not keep the activity from being
     * garbage-collected.
     */
    WeakReference<MainActivity> mMainActivity;

    public NotificationBroadcastReceiver(MainActivity activity) {
        mMainActivity = new WeakReference<>(activity);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        MainActivity activity = mMainActivity.get();
        if(activity != null){

            Bundle bundle = intent.getExtras();
            if(bundle != null){

                if(bundle.containsKey(Constants.PARAM_NOTIFICATION_INFO)){

                    NotificationInfo info = bundle.getParcelable(Constants.PARAM_NOTIFICATION_INFO);
                    Timber.d("notificationInfo: %s", info);

                    activity.notificationReceived(info);

                }

            }

        }

    }
}
