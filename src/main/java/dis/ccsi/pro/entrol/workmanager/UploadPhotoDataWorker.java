/*
 * Synchronous Worker form of the photo upload: doWork reads pending photo data and photos from the
 * database and pushes them through ApiUploader on WorkManager's background thread, then reports
 * success once the uploads return. Before a non-OBCH photo data item or a photo is posted, the
 * database is queried for rows with the same series photo token that are still marked neither
 * uploaded nor synced, and the item is skipped when none are found. OBCH items become NFC URL
 * calls without that check, and photos are sent only on runs with no pending photo data.
 */
package dis.ccsi.pro.entrol.workmanager;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.common.collect.Multimap;

import dis.ccsi.pro.entrol.R;
import dis.ccsi.pro.entrol.api.builder.ApiDataBuilder;
import dis.ccsi.pro.entrol.api.dto.nfc.Nfc;
import dis.ccsi.pro.entrol.api.dto.nfc.NfcTagData;
import dis.ccsi.pro.entrol.app.otto.events.OnNfcUrlCallEvent;
import dis.ccsi.pro.entrol.app.otto.events.OnPhotoDataEvent;
import dis.ccsi.pro.entrol.app.otto.events.OnPhotoEvent;
import dis.ccsi.pro.entrol.db.DatabaseHelper;
import dis.ccsi.pro.entrol.db.Photo;
import dis.ccsi.pro.entrol.dto.PhotosData;
import dis.ccsi.pro.entrol.dto.SetupData;
import dis.ccsi.pro.entrol.dto.enums.Status;
import dis.ccsi.pro.entrol.workmanager.uploader.ApiUploader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class UploadPhotoDataWorker extends Worker implements BaseUploadWorker {

    private static final String CLASS_TAG =
            "UploadPhotoDataWorker";

    public static final String TASK_DESC_UPLOAD_PHOTO_DATA_WORKER =
            "Work Manager Synchronization Photos Data and Photos";

    public UploadPhotoDataWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {

        // The description constant doubles as the input key; taskDesc is null when the enqueuer
        // set nothing under it, and it is only logged.
        String taskDesc = getInputData().getString(TASK_DESC_UPLOAD_PHOTO_DATA_WORKER);
        Timber.d("doWork, taskDesc: " + taskDesc);

        Context context = getApplicationContext();

        List<PhotosData> photosData = ApiDataBuilder.getPhotosData(context);

        Multimap<String, Photo> photos = ApiDataBuilder.getPhotos(context);

        Timber.d("Photos Data: " + photosData.size() +
                "Photos: " + (photos != null ? photos.values().size() : 0)
        );

        // upload all data to Webapp
        uploadData(photosData, photos);

        // Success is returned whatever each upload answered; an exception from the uploads instead
        // propagates out of doWork and fails the run.
        Result result = Result.success();
        Log.e(CLASS_TAG, "doWork, result: " + result);
        return result;
    }

    /**
     * Photos wait for a run on which the photo data list comes back empty, so pending photo data
     * is always sent before the photos.
     */
    private void uploadData(List<PhotosData> photosData, Multimap<String, Photo> photos) {

        uploadPhotosData(photosData);

        if (photosData.isEmpty()) {
            uploadPhotos(photos);
        }
    }

    /**
     * Sends OBCH items as NFC URL calls and all other not yet uploaded items as photo data.
     * @param photosData
     */
    private void uploadPhotosData(List<PhotosData> photosData) {
        if (photosData != null) {
            Timber.d("--- uploadPhotosData, OBCH, photosData[" + photosData.size() + "]: ");
            // One-based position of the item, used only for logging; a list of three logs 1, 2 and
            // 3.
            int i = 0;
            for (PhotosData photosDataItem : photosData) {
                i++;
                Log.w(CLASS_TAG, "--- uploadPhotosData, i: " + i);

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

                    OnNfcUrlCallEvent dataEvent =
                            new OnNfcUrlCallEvent(
                                    getApplicationContext(),
                                    setupData,
                                    nfcTagData,
                                    seriesToken,
                                    seriesCreated
                            );

                    // OBCH items are sent each time they are listed; no upload-status lookup
                    // guards this branch.
                    ApiUploader
                            .getInstance(getApplicationContext())
                            .nfcNameListener(dataEvent);

                } else {
                    // real PhotosData upload to Webapp
                    List<PhotosData> listNotUploaded = DatabaseHelper.getInstance(getApplicationContext()).findPhotosDataBySeriesPhotoToken(photosDataItem.getSeriesPhotoToken()
                            , Status.Upload.NOK, Status.Sync.NOK, null, null);

                    Timber.d("PhotosData VELITEL - BEFORE upload: " + photosDataItem);
                    // A null or empty result means no row for this series photo token is still
                    // marked Upload NOK and Sync NOK, so the item counts as sent and is skipped;
                    // otherwise it is posted once, so 3 matching rows still give one post.
                    if ((listNotUploaded == null) || (listNotUploaded.isEmpty())) {
                        Log.e(CLASS_TAG, "PhotosData BEFORE upload, listNotUploaded == null so OK");
                    } else {
                        Timber.d("PhotosData BEFORE upload, listNotUploaded.size: " + listNotUploaded.size());

                        OnPhotoDataEvent dataEvent = new OnPhotoDataEvent(getApplicationContext(), photosDataItem);
                        ApiUploader.getInstance(getApplicationContext()).postPhotoData(dataEvent);
                    }
                }
            }
        }
    }

    /**
     * Posts each raw photo separately, but only while the database still holds unsent rows for its
     * series photo token.
     */
    private void uploadPhotos(Multimap<String, Photo> photos) {

        if (photos != null) {
            if (!photos.isEmpty()) {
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
                                        ", seriesPhotoToken: " + onePhoto.getSeriesPhotoToken() +
                                        ", seriesToken: " + seriesToken
                        );

                        // The lookup uses the photo's own series photo token, not the map key
                        // seriesToken, with the same NOK upload and sync filters used for photo
                        // data.
                        List<Photo> listNotUploaded = DatabaseHelper.getInstance(getApplicationContext()).findPhotosBySeriesPhotoToken(onePhoto.getSeriesPhotoToken(),
                                Status.Upload.NOK, Status.Sync.NOK, null, null);

                        Timber.d("Photo BEFORE upload:" + onePhoto);
                        if ((listNotUploaded == null) || (listNotUploaded.isEmpty())) {
                            Log.e(CLASS_TAG, "Photo BEFORE upload, listNotUploaded == null so OK");
                        } else {
                            // A single-element list, so each photo becomes its own OnPhotoEvent.
                            List<Photo> photoList = new ArrayList<>(Arrays.asList(onePhoto));
                            OnPhotoEvent photoEvent = new OnPhotoEvent(getApplicationContext(), photoList);
                            ApiUploader.getInstance(getApplicationContext()).postPhotos(photoEvent);
                        }
                    }
                }
            }
        }
    }

    /**
     * Posts a title-and-text notification on the shared channel, creating that channel first on
     * Android O and later.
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
                        .setSmallIcon(R.mipmap.ic_launcher) ;

        // Id 1 is shared with the other workers' notifications, so this one replaces whichever of
        // them is showing.
        manager.notify(1, builder.build());
    }
}
