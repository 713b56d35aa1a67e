/*
 * Abstract Worker base that gives subclasses the BaseUploadWorker constants and a helper that
 * posts a simple status notification; subclasses such as DeleteOldPhotosWorker supply doWork.
 */
package dis.ccsi.pro.entrol.workmanager;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import dis.ccsi.pro.entrol.R;

public abstract class BaseWorker extends Worker implements BaseUploadWorker{

    public BaseWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    protected void displayNotification(String title, String task) {
        NotificationManager manager =
                (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        // Android O requires a Notification Channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel =
                    new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            // Creating a channel whose id already exists does not add a second one, so calling
            // this for each notification keeps a single channel.
            manager.createNotificationChannel(channel);
        }

        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(getApplicationContext(), NOTIFICATION_CHANNEL_ID)
                        .setContentTitle(title)
                        .setContentText(task)
                        .setSmallIcon(R.mipmap.ic_launcher) ;

        // The fixed id 1 makes each call replace the previous notification posted with that id,
        // including those from the upload workers' own copies of this helper.
        manager.notify(1, builder.build());
    }
}
