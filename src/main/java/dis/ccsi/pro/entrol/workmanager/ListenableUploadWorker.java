/*
 * Runs the photo upload as a ListenableWorker. startWork reads pending photo data and photos from
 * the database, shows a notification with their counts, then runs the uploads on the worker's
 * background executor and completes the returned future when they finish. Photo data items tagged
 * OBCH go out as NFC URL calls through ApiUploader and the rest as photo data posts. Raw photos
 * are posted one per event, and only on a run where no photo data was pending. A RuntimeException
 * from the uploads fails the future.
 */
package dis.ccsi.pro.entrol.workmanager;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.core.app.NotificationCompat;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.google.common.collect.Multimap;
import com.google.common.util.concurrent.ListenableFuture;

import dis.ccsi.pro.entrol.R;
import dis.ccsi.pro.entrol.api.builder.ApiDataBuilder;
import dis.ccsi.pro.entrol.api.dto.nfc.Nfc;
import dis.ccsi.pro.entrol.api.dto.nfc.NfcTagData;
import dis.ccsi.pro.entrol.app.otto.events.OnNfcUrlCallEvent;
import dis.ccsi.pro.entrol.app.otto.events.OnPhotoDataEvent;
import dis.ccsi.pro.entrol.app.otto.events.OnPhotoEvent;
import dis.ccsi.pro.entrol.db.Photo;
import dis.ccsi.pro.entrol.dto.PhotosData;
import dis.ccsi.pro.entrol.dto.SetupData;
import dis.ccsi.pro.entrol.workmanager.uploader.ApiUploader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import timber.log.Timber;

public class ListenableUploadWorker extends ListenableWorker implements BaseUploadWorker {

    private static final String CLASS_TAG =
            "ListenableUploadWorker";

    public static final String TASK_DESC =
            "Work Manager Synchronization Photos Data and Photos";

    public ListenableUploadWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }


    @NonNull
    @Override
    public ListenableFuture<Result> startWork() {
        // getFuture runs this lambda at once with a completer that settles the returned future;
        // only the first set or setException takes effect, later calls are ignored.
        return CallbackToFutureAdapter.getFuture(completer -> {

            Callback callback = new Callback() {

                // Handed to no call: the uploads below block until answered (ApiUploader posts
                // their results on the bus), so the future is completed when uploadData returns.
                int successes = 0;

                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    Timber.d("onFailure: " + e.getMessage());
                    completer.setException(e);

                }

                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) {
                    Timber.d("onResponse: " + response);
                    successes++;
                    Timber.d("successes: " + successes);

                    if (successes == 100) {
                        completer.set(Result.success());
                    }
                }
            };

            // These reads run on the thread that called startWork, before the uploads are handed
            // off; photos may come back null, which the count below and uploadPhotos both allow
            // for.
            List<PhotosData> photosData = ApiDataBuilder.getPhotosData(getApplicationContext());
            Multimap<String, Photo> photos = ApiDataBuilder.getPhotos(getApplicationContext());

            // With 2 photo data rows and 5 photos across all series, the text reads "Photos Data:
            // 2" and "Photos: 5" on two lines.
            String counts =
                    "Photos Data: " + photosData.size() + "\n" +
                    "Photos: " + (photos != null ? photos.values().size() : 0);

            displayNotification("LUW - Work Manager", counts);

            // upload all data to Webapp; startWork runs on the main thread and the uploads
            // block, so they run on the worker's background executor
            getBackgroundExecutor().execute(() -> {
                try {
                    uploadData(photosData, photos);
                    // Success is set as soon as uploadData returns, so WorkManager treats the run
                    // as done whatever each upload answered.
                    completer.set(Result.success());
                } catch (RuntimeException e) {
                    // Failing the future makes WorkManager record the work as failed; only
                    // RuntimeException is caught here.
                    completer.setException(e);
                }
            });

            // The value returned from the lambda serves only as the future's debug label, through
            // its toString.
            return callback;
        });
    }

    /**
     * Photo data goes first; raw photos follow only when the photo data list was empty, so with 3
     * pending rows this run sends those rows and leaves the photos for a later run.
     */
    private void uploadData(List<PhotosData> photosData, Multimap<String, Photo> photos) {

        uploadPhotosData(photosData);

        if (photosData.isEmpty()) {
            uploadPhotos(photos);
        }
    }

    /**
     * Sends OBCH items as NFC URL calls and all other items as photo data.
     * @param photosData
     */
    private void uploadPhotosData(List<PhotosData> photosData) {
        if (photosData != null) {
            Timber.d("--- uploadPhotosData, OBCH, photosData[" + photosData.size() + "]: ");
            for (PhotosData photosDataItem : photosData) {
                // The action type must equal the OBCH constant's name exactly, so null or a
                // differently cased value such as "obch" takes the photo data branch.
                if ((photosDataItem.getActionType() != null) &&
                        (photosDataItem.getActionType().equals(Nfc.Prefix.OBCH.name()))
                ) {
                    Timber.d("--- uploadPhotosData, OBCH, photosData: " + photosDataItem);

                    String seriesToken =
                            photosDataItem != null
                                    && photosDataItem.getSeriesToken() != null ?
                                    photosDataItem.getSeriesToken() : null;

                    String seriesCreated =
                            photosDataItem != null
                                    && photosDataItem.getSeriesCreated() != null ?
                                    photosDataItem.getSeriesCreated() : null;

                    // Copies the object, mobile and SBS tag fields of the stored item into the
                    // setup data the NFC URL call carries.
                    SetupData setupData = SetupData.builder()
                            .objectId(photosDataItem.getObjectId())
                            .mobilId(photosDataItem.getMobileId())
                            .mobilUid(photosDataItem.getMobileUid())
                            .sbsNfcId(photosDataItem.getSbsNfcTagId())
                            .sbsNfcText(photosDataItem.getSbsNfcTagText())
                            .build();

                    // The action type is lower-cased for the call, so "OBCH" is sent as "obch".
                    NfcTagData nfcTagData = new NfcTagData(
                            photosDataItem.getObchNfcTagId(),
                            photosDataItem.getObchNfcTagText(),
                            photosDataItem.getActionType().toLowerCase(),
                            seriesCreated
                    );

                    OnNfcUrlCallEvent dataEvent = new OnNfcUrlCallEvent(getApplicationContext(), setupData, nfcTagData, seriesToken, seriesCreated);
                    ApiUploader.getInstance(getApplicationContext()).nfcNameListener(dataEvent);

                } else {
                    // real PhotosData upload to Webapp
                    OnPhotoDataEvent dataEvent = new OnPhotoDataEvent(getApplicationContext(), photosDataItem);
                    // Non-OBCH items are posted as they are, without the database check for unsent
                    // rows that UploadPhotoDataWorker makes first.
                    ApiUploader.getInstance(getApplicationContext()).postPhotoData(dataEvent);
                }
            }
        }
    }

    private void uploadPhotos(Multimap<String, Photo> photos) {

        if (photos != null) {
            if (!photos.isEmpty()) {
                // asMap groups the photos by series token, so every photo of one series is visited
                // before the next series starts.
                Iterator<Map.Entry<String, Collection<Photo>>> entries = photos.asMap().entrySet().iterator();
                while (entries.hasNext()) {
                    Map.Entry<String, Collection<Photo>> entry = entries.next();
                    String seriesToken = entry.getKey();
                    Collection<Photo> photosList = entry.getValue();

                    Iterator<Photo> iterator = photosList.iterator();
                    while (iterator.hasNext()) {

                        Photo onePhoto = iterator.next();

                        Timber.i(
                                "onPerformSync, syncPhotosRaw -> onePhoto: " + onePhoto.getName() +
                                        ", seriesToken: " + seriesToken
                        );

                        // Each photo travels in its own single-element list, so five photos in one
                        // series produce five separate posts.
                        List<Photo> photoList = new ArrayList<>(Arrays.asList(onePhoto));
                        OnPhotoEvent photoEvent = new OnPhotoEvent(getApplicationContext(), photoList);
                        ApiUploader.getInstance(getApplicationContext()).postPhotos(photoEvent);
                    }
                }
            }
        }
    }

    /**
     * A private copy of BaseWorker's helper, needed because this class extends ListenableWorker
     * rather than BaseWorker.
     */
    private void displayNotification(String title, String task) {
        NotificationManager manager =
                (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        // Android O requires a Notification Channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel =
                    new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            manager.createNotificationChannel(channel);
        }

        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(getApplicationContext(), NOTIFICATION_CHANNEL_ID)
                        .setContentTitle(title)
                        .setContentText(task)
                        .setSmallIcon(R.mipmap.ic_launcher);

        // Id 1 is shared with the other workers' notifications, so this one replaces whichever of
        // them is showing.
        manager.notify(1, builder.build());
    }
}
