/*
 * Checks two notification paths of MainActivity. The sync-status test inserts unsent photo rows
 * through PhotosProvider, starts MainActivity and posts an OnNotificationManagerEvent on the bus.
 * It then reads the notification with NotificationUtils.NOTIFICATION_ID for its title, its counts
 * and the activity it opens. The push test calls FirebaseMessagingService's onNewToken and
 * onMessageReceived directly, then checks the stored token, the notification with id 1 and the
 * alert dialog on the running activity. clearPhotoTables empties both photo tables before and
 * after each test so the counts are exact.
 */
package dis.ccsi.pro.entrol;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import dis.ccsi.pro.entrol.app.otto.BusProvider;
import dis.ccsi.pro.entrol.app.otto.events.ui.OnNotificationManagerEvent;
import dis.ccsi.pro.entrol.app.utils.NotificationUtils;
import dis.ccsi.pro.entrol.app.utils.ShareUtils;
import dis.ccsi.pro.entrol.datasync.SynchroHelper;
import dis.ccsi.pro.entrol.datasync.provider.PhotosProvider;
import dis.ccsi.pro.entrol.db.Photo;
import dis.ccsi.pro.entrol.dto.PhotosData;
import dis.ccsi.pro.entrol.fcm.FirebaseMessagingService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
/** J18 sync-status notification and J19 push message, with the test playing FCM. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest extends ServerTestBase {

    /**
     * Idles the main looper after setup so the activity's posted start-up work has run before a
     * test goes on.
     */
    private MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The database outlives a test in this runner: no rows of other tests are counted, none of these stay. */
    @Before
    @After
    public void clearPhotoTables() {
        context.getContentResolver().delete(PhotosProvider.CONTENT_URI_PHOTOS, null, null);
        context.getContentResolver().delete(PhotosProvider.CONTENT_URI_PHOTOS_DATA, null, null);
    }

    private NotificationManager notifications() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void unsentPhotoDataAndPhotosAreCountedInANotificationOpeningTheApp() throws Exception {
        // tmp provides a real file, so the photo row points at a path that exists.
        File jpeg = tmp.newFile("IMG_N1_1.jpg");
        ContentResolver resolver = context.getContentResolver();
        // One photo and two data rows, all with upload, sync and saved status 0, so the notice
        // must count 2 records and 1 photo.
        resolver.insert(PhotosProvider.CONTENT_URI_PHOTOS, Photo.builder()
                .seriesToken("N1").seriesPhotoToken("NP1").name(jpeg.getName()).path(jpeg.getPath())
                .action("VRATNICA_VSTUP").uploadStatus(0).syncStatus(0).savedStatus(0).build().getContentValues());
        for (String token : new String[]{"NP1", "NP2"}) {
            resolver.insert(PhotosProvider.CONTENT_URI_PHOTOS_DATA, PhotosData.builder()
                    .seriesToken("N1").seriesPhotoToken(token).action("VRATNICA_VSTUP")
                    .uploadStatus(0).syncStatus(0).savedStatus(0).build().getContentValues());
        }
        // The activity must be running before the event is posted, and its account supplies the
        // status text that the expected title is built from.
        MainActivity activity = start();

        // The bus delivers the event on this thread, so the notification can be read right after
        // the post with no idling.
        BusProvider.getInstance().post(new OnNotificationManagerEvent());

        Notification notification = shadowOf(notifications()).getNotification(NotificationUtils.NOTIFICATION_ID);
        assertEquals(context.getString(R.string.channel_synchronization_name, SynchroHelper.getStatusText(activity.mAccount)),
                shadowOf(notification).getContentTitle().toString());
        assertEquals("Neodoslané záznamy: 2, fotky: 1", shadowOf(notification).getContentText().toString());
        // The last of the pending intent's saved intents is the one that opens, and it must name
        // MainActivity.
        Intent[] opens = shadowOf(notification.contentIntent).getSavedIntents();
        assertEquals(MainActivity.class.getName(), opens[opens.length - 1].getComponent().getClassName());
    }

    @Test
    public void pushMessageIsNotifiedAndShownAsADialogAndTheTokenIsStored() {
        MainActivity activity = start();
        // The service is built by Robolectric and its callbacks are called directly, in the order
        // FCM would use: first the token, then a message.
        FirebaseMessagingService service = Robolectric.buildService(FirebaseMessagingService.class).create().get();

        service.onNewToken("fcm-token-1");
        // The title and body come as data fields, and the same two values must appear in both the
        // notification and the dialog.
        service.onMessageReceived(new RemoteMessage.Builder("entrol@fcm.example")
                .addData("title", "Zmena smeny").addData("body", "Brana 2 je zatvorena").build());
        // Idling lets the message's dialog reach the running activity before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("fcm-token-1", ShareUtils.getInstance(context).getFcmToken());
        Notification notification = shadowOf(notifications()).getNotification(1);
        assertEquals("Zmena smeny", shadowOf(notification).getContentTitle().toString());
        assertEquals("Brana 2 je zatvorena", shadowOf(notification).getContentText().toString());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Zmena smeny", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("Brana 2 je zatvorena", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
