package dis.ccsi.pro.entrol.datasync.syncadapter;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.google.common.collect.Multimap;

import dis.ccsi.pro.entrol.api.builder.ApiDataBuilder;
import dis.ccsi.pro.entrol.datasync.SynchroHelper;
import dis.ccsi.pro.entrol.api.dto.nfc.Nfc;
import dis.ccsi.pro.entrol.api.dto.nfc.NfcTagData;
import dis.ccsi.pro.entrol.app.otto.events.OnNfcUrlCallEvent;
import dis.ccsi.pro.entrol.app.otto.events.OnPhotoDataEvent;
import dis.ccsi.pro.entrol.app.otto.events.OnPhotoEvent;
import dis.ccsi.pro.entrol.db.Photo;
import dis.ccsi.pro.entrol.dto.PhotosData;
import dis.ccsi.pro.entrol.dto.SetupData;
import dis.ccsi.pro.entrol.workmanager.uploader.ApiUploader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * The sync methods here only read local data and hand it on. ApiUploader calls run from Runnables
 * posted to the adapter's own upload thread (its uploads block, so never the main thread), one
 * after the other.
 */
public class SyncAdapter extends AbstractThreadedSyncAdapter {

    private final String CLASS_TAG = SyncAdapter.class.getSimpleName();

    /**
     * Bound to the upload thread's looper, so every posted Runnable runs there, in order, after
     * the posting method has already returned.
     */
    private Handler handler = newUploadHandler();
    ContentResolver mContentResolver;

    /**
     * Constructor. Obtains handle to content resolver for later use.
     *
     * @param context
     * @param autoInitialize
     */
    public SyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
        Timber.d("SyncAdapter, autoInitialize: " + autoInitialize);
        mContentResolver = context.getContentResolver();
    }

    /**
     * Constructor. Obtains handle to content resolver for later use.
     *
     * @param context
     * @param autoInitialize
     * @param allowParallelSyncs
     */
    public SyncAdapter(Context context, boolean autoInitialize, boolean allowParallelSyncs) {
        super(context, autoInitialize, allowParallelSyncs);
        Timber.d("SyncAdapter, autoInitialize: " + autoInitialize + ", allowParallelSyncs: " + allowParallelSyncs);
        mContentResolver = context.getContentResolver();
    }

    /**
     * Called by the Android system in response to a request to run the sync adapter.
     * Logs the account, authority and the passed extras.
     *
     * @param account
     * @param extras
     * @param authority
     * @param provider
     * @param syncResult
     */
    @Override
    public void onPerformSync(final Account account, Bundle extras, String authority,
                              ContentProviderClient provider, SyncResult syncResult) {
        Log.w(CLASS_TAG, "onPerformSync, account: " + account + ", authority: " + authority + ", syncResult: " + syncResult);

        StringBuilder sb = new StringBuilder();

        // With null extras the logged extras part is left empty.
        if (extras != null) {
            for (String key : extras.keySet()) {
                sb.append(key + "[" + extras.get(key) + "] ");
            }
        }

        // account.name is read directly, so this line needs a non-null account.
        Log.w(CLASS_TAG, "> onPerformSync for account[" + account.name + "]. Extras: " + sb.toString());

        syncPhotosData();

        // Queued behind the uploads posted above, so it marks the time they ended.
        handler.post(new Runnable() {
            @Override
            public void run() {
                SynchroHelper.setLastSyncTime(getContext(), account, System.currentTimeMillis());
            }
        });
    }

    private static Handler newUploadHandler() {
        HandlerThread uploadThread = new HandlerThread("SyncAdapterUpload");
        uploadThread.start();
        return new Handler(uploadThread.getLooper());
    }

    /**
     * Sync PhotosData
     */
    private void syncPhotosData() {
        // Photo data goes first; raw photos are synced only when no photo data is pending.
        Timber.d("--- syncPhotosData START ---");

        List<PhotosData> photosDataList = ApiDataBuilder.getPhotosData(getContext());
        if (photosDataList != null && !photosDataList.isEmpty()) {

            for (final PhotosData photosData : photosDataList) {

                // One Runnable per item. The loop variable is final, so each Runnable keeps its
                // own item.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // check for OBCH action - add series tokens
                        if (photosData.getActionType() != null && photosData.getActionType().equals(Nfc.Prefix.OBCH.name())) {
                            Timber.d("--- syncPhotosData, OBCH, photosData: " + photosData);

                            // Either value may stay null and is passed on as null.
                            String userSeriesToken = (photosData != null && photosData.getSeriesToken() != null) ? photosData.getSeriesToken() : null;
                            String userSeriesCreated = (photosData != null && photosData.getSeriesCreated() != null) ? photosData.getSeriesCreated() : null;

                            SetupData setupData = SetupData.builder()
                                    .objectId(photosData.getObjectId())
                                    .mobilId(photosData.getMobileId())
                                    .mobilUid(photosData.getMobileUid())
                                    .sbsNfcId(photosData.getSbsNfcTagId())
                                    .sbsNfcText(photosData.getSbsNfcTagText())
                                    .build();

                            // The action type goes in lowercased, so "OBCH" becomes "obch".
                            NfcTagData nfcTagData = new NfcTagData(
                                    photosData.getObchNfcTagId(),
                                    photosData.getObchNfcTagText(),
                                    photosData.getActionType().toLowerCase(),
                                    userSeriesCreated);

                            OnNfcUrlCallEvent event = new OnNfcUrlCallEvent(
                                    getContext(),
                                    setupData,
                                    nfcTagData,
                                    userSeriesToken,
                                    userSeriesCreated);
                            // OBCH items only go through the NFC listener and are never posted as
                            // photo data.
                            ApiUploader.getInstance(getContext()).nfcNameListener(event);
                        } else {

                            // send to SERVER
                            OnPhotoDataEvent event = new OnPhotoDataEvent(getContext(), photosData);
                            ApiUploader.getInstance(getContext()).postPhotoData(event);
                        }
                    }
                });
            }

        } else {
            Log.w(CLASS_TAG, "onPerformSync, c == null, photosData are empty! Nothing to synchronize -> START synchronize PhotosRAW");
            // --- START synchronize PhotosRAW
            syncPhotosRaw();
        }
    }

    /**
     * Sync PhotosRaw
     */
    private void syncPhotosRaw() {
        // Uploads each stored photo in its own request. Nothing is sent when the multimap is null
        // or empty.
        Timber.d("--- --- syncPhotosRaw START --- ---");
        Multimap<String, Photo> photos = ApiDataBuilder.getPhotos(getContext());
        if (photos != null && !photos.isEmpty()) {

            // asMap groups values by key, so photos sharing a series token are visited together.
            for (Map.Entry<String, Collection<Photo>> entry : photos.asMap().entrySet()) {
                String key = entry.getKey();

                for (final Photo onePhoto : entry.getValue()) {
                    Timber.i("onPerformSync, syncPhotosRaw -> onePhoto: " + onePhoto.getName() + ", seriesToken: " + key);

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Each event carries a one-element mutable list holding just this
                            // photo.
                            OnPhotoEvent event = new OnPhotoEvent(getContext(), new ArrayList<Photo>(Arrays.asList(onePhoto)));
                            ApiUploader.getInstance(getContext()).postPhotos(event);
                        }
                    });
                }
            }
        }
    }
}
