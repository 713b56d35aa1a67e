package dis.ccsi.pro.entrol.fcm;

import android.app.Notification;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.RemoteMessage;

import dis.ccsi.pro.entrol.R;
import dis.ccsi.pro.entrol.app.utils.NotificationUtils;
import dis.ccsi.pro.entrol.app.utils.ShareUtils;

import timber.log.Timber;

public class FirebaseMessagingService  extends com.google.firebase.messaging.FirebaseMessagingService {

    private static final String CLASS_TAG = FirebaseMessagingService.class.getSimpleName();

    public FirebaseMessagingService() {
    }

    /**
     * Called when a new FCM token is issued; the token handed in is the current one and is stored.
     */
    @Override
    public void onNewToken(String token) {
        Timber.d("ORIGINAL FCM TOKEN: %s", token);
        ShareUtils.getInstance(getApplicationContext()).setFcmToken(token);
        Timber.d(getString(R.string.msg_token_fmt, token));
    }



    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the received message.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Timber.d( "From: " + remoteMessage.getFrom());

        // Both stay null when the message has neither payload, and are still shown and broadcast
        // as null.
        String title=null, body=null;
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Timber.d( "Message data payload: " + remoteMessage.getData());

            title = remoteMessage.getData().get("title");
            body = remoteMessage.getData().get("body");

        }

        // Check if message contains a notification payload; it overrides the data payload.
        if (remoteMessage.getNotification() != null) {
            Timber.d( "Message Notification Body: " + remoteMessage.getNotification().getBody());

            title = remoteMessage.getNotification().getTitle();
            body = remoteMessage.getNotification().getBody();
        }

        // The notification is posted first, then the broadcast is sent, whether or not any
        // receiver is registered.
        showNotification(title, body);

        passMessageToActivity(title, body);
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     */
    private void showNotification(String title, String body) {
        Timber.d("showNotification, title: %s, body: %s", title, body);
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Notification notification = new NotificationCompat.Builder(this, NotificationUtils.createChannel(this))
                .setContentTitle(title)
                .setContentText(body)
                .setSound(soundUri)
                .setSmallIcon(R.mipmap.ic_launcher)
                .build();

        // Get an instance of NotificationManagerCompat
        NotificationManagerCompat mNotificationManager =
                NotificationManagerCompat.from(getApplicationContext());

        // Issue the notification
        mNotificationManager.notify(
                1,
                notification );
    }

    /**
     * Sends title and body to in-process receivers only. The message field is always null from
     * here.
     */
    private void passMessageToActivity(String title, String body){

        NotificationInfo notificationInfo = new NotificationInfo(title, body, null);

        // Local broadcast
        Intent intent = new Intent();
        intent.setAction(Constants.BROADCAST_MESSAGE_NOTIFICATION_RECEIVED);
        intent.putExtra(Constants.PARAM_NOTIFICATION_INFO, notificationInfo);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

}
