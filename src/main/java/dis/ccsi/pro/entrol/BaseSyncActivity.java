/*
 * Gives upload screens three things built in onCreate: the sync account, a content resolver and a
 * table observer. It also turns a tap on the sync button into a WorkManager upload followed by the
 * old-photo cleanup task. onCreate must run before onPause or startSynchronization, because both
 * use the fields it sets. The upload is one unique work chain whose name, tag and running check
 * all use the same constant, so a second tap while it waits or runs adds nothing.
 */
package dis.ccsi.pro.entrol;

import android.accounts.Account;
import android.content.ContentResolver;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import dis.ccsi.pro.entrol.app.account.SyncAccount;
import dis.ccsi.pro.entrol.app.utils.FileUtils;
import dis.ccsi.pro.entrol.datasync.observer.run.TableObserver;
import dis.ccsi.pro.entrol.datasync.provider.PhotosProvider;
import dis.ccsi.pro.entrol.workmanager.BaseUploadWorker;
import dis.ccsi.pro.entrol.workmanager.UploadPhotoDataWorker;
import dis.ccsi.pro.entrol.workmanager.utils.WorkManagerHelper;

import timber.log.Timber;

/**
 * Activities that upload: the sync account, a content resolver and an observer that requests a
 * sync when the photo tables change (subclasses register it; it is unregistered on pause), and the
 * upload of unsent photo data and photos by WorkManager.
 */
public class BaseSyncActivity extends BaseActivity {

    protected Account mAccount;
    protected ContentResolver mResolver;
    protected ContentObserver mObserver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAccount = SyncAccount.getInstance(mContext).getMAccount();
        mResolver = getContentResolver();
        // A ContentObserver built with a Handler gets its change callbacks on that handler's
        // thread, here the main thread.
        mObserver = new TableObserver(new Handler(Looper.getMainLooper()), mAccount, PhotosProvider.AUTHORITY, mContext);
    }

    @Override
    protected void onPause() {
        mResolver.unregisterContentObserver(mObserver);
        super.onPause();
    }

    /**
     * The sync button starts the upload.
     */
    protected void initSyncFloatButton() {
        // Falls back to findViewById when the binding left syncFab null. When the layout has no
        // such button, no listener is set and a sync can't be started from this button.
        if (syncFab == null) {
            syncFab = findViewById(R.id.sync_fab);
        }
        if (syncFab != null) {
            syncFab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startSynchronization();
                }
            });
        }
    }

    /**
     * Uploads what is not sent yet, then removes the synced photos older than the delete period.
     */
    protected void startSynchronization() {
        Timber.d("startSynchronization");
        // The upload is enqueued first and the cleanup is scheduled after it, on every tap, even
        // when the upload check returns early.
        invokeSynchronization();
        FileUtils.deleteOldPhotosWorkManagerTask(mContext);
    }

    /**
     * Enqueues the upload work (photo data first, photos once no photo data is pending) to run when
     * a network is connected, unless such work is already waiting or running.
     */
    protected void invokeSynchronization() {
        Timber.d("invokeSynchronization");
        final String tag = BaseUploadWorker.UNIQUE_WORK_TAG_PHOTOS_DATA;
        // The check uses the same tag the request is tagged with, so an upload chain that is
        // already enqueued or running stops a second one before it is built.
        if (WorkManagerHelper.isRunningWorkManager(mContext, tag)) {
            Timber.d("invokeSynchronization, upload already enqueued or running");
            return;
        }

        final Data inputData = new Data.Builder()
                .putString(UploadPhotoDataWorker.TASK_DESC_UPLOAD_PHOTO_DATA_WORKER, "The task data passed from BaseSyncActivity")
                .build();

        // With a CONNECTED constraint the work stays enqueued while offline and starts once a
        // network is available, instead of failing.
        final Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        final OneTimeWorkRequest uploadWorkRequest = new OneTimeWorkRequest.Builder(UploadPhotoDataWorker.class)
                .setInputData(inputData)
                .setConstraints(constraints)
                .addTag(tag)
                .build();

        // KEEP leaves an unfinished chain with the same unique name untouched, so two taps that
        // both pass the check above still give only one upload.
        WorkManager.getInstance(mContext)
                .beginUniqueWork(tag, ExistingWorkPolicy.KEEP, uploadWorkRequest)
                .enqueue();
    }
}
