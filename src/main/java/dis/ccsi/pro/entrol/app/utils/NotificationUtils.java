/*
 * Builds and posts the synchronization notification. Each call first makes sure the channel
 * exists, then wraps the given intent in a pending intent and posts under the fixed id, so the
 * newest call replaces the previous notification. The caller supplies all the text. This class
 * only decides the priority, the badge number and whether the time-stamp sub text appears.
 */
package dis.ccsi.pro.entrol.app.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import dis.ccsi.pro.entrol.R;

import timber.log.Timber;

/**
 * Shows the synchronization state as one notification, replaced on every call.
 */
public class NotificationUtils {

    /**
     * A channel's settings are tied to its id, so changing this string creates a new channel and
     * leaves the user's settings on the old one.
     */
    public static final String CHANNEL_ID = "channel_synchronization";
    public static final int NOTIFICATION_ID = 100;

    private final Context mContext;

    public NotificationUtils(Context context) {
        this.mContext = context;
    }

    /**
     * Creates the app's notification channel (API 26+; also used for push messages) and gives its id.
     */
    public static String createChannel(Context context) {
        // Creating a channel that already exists only updates its name, so this can run before
        // every notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // On API 26+ the channel importance set at first creation governs how the notification
            // appears. The per-notification priority below matters only on older versions.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.channel_synchronization_name), NotificationManager.IMPORTANCE_HIGH));
        }
        return CHANNEL_ID;
    }

    /**
     * @param title              first line
     * @param message            text (the unsynced counts as worded by the caller)
     * @param timeStamp          time of the last synchronization, shown as sub text when given
     * @param intent             activity opened by a tap on the notification
     * @param unsyncedPhotosData series not yet synchronized
     * @param unsyncedPhotos     photos not yet synchronized: the notification's number
     *
     * With nothing left unsynced the notification is shown at low priority, otherwise at high.
     */
    public void showNotificationMessage(String title, String message, String timeStamp, Intent intent,
                                        int unsyncedPhotosData, int unsyncedPhotos) {
        Timber.d("showNotificationMessage, title: %s, message: %s, timeStamp: %s", title, message, timeStamp);
        // For example, 0 series and 0 photos give low priority, while 1 series and 0 photos give
        // high priority.
        boolean pending = unsyncedPhotosData > 0 || unsyncedPhotos > 0;

        createChannel(mContext);

        // Request code 0 with FLAG_UPDATE_CURRENT means each call replaces the extras of the same
        // pending intent. FLAG_IMMUTABLE is required from API 31.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // The badge number is the photo count only; the series count affects just the priority.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setNumber(unsyncedPhotos)
                .setPriority(pending ? NotificationCompat.PRIORITY_HIGH : NotificationCompat.PRIORITY_LOW)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        // A null or empty time stamp leaves out the sub text.
        if (!TextUtils.isEmpty(timeStamp)) {
            builder.setSubText(timeStamp);
        }

        NotificationManagerCompat.from(mContext).notify(NOTIFICATION_ID, builder.build());
    }
}
