/*
 * Background job that deletes stored photos older than the period chosen in the app's shared
 * settings, then reports success once the deletion has returned.
 */
package dis.ccsi.pro.entrol.workmanager;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.WorkerParameters;

import dis.ccsi.pro.entrol.app.enums.PhotoEnum;
import dis.ccsi.pro.entrol.app.utils.FileUtils;
import dis.ccsi.pro.entrol.app.utils.ShareUtils;

import timber.log.Timber;

public class DeleteOldPhotosWorker extends BaseWorker {

    public static final String TASK_DESC_DELETE_OLD_PHOTOS_WORKER =
            "Work Manager - Delete Old Photos";

    public DeleteOldPhotosWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        // The description constant doubles as the input key; taskDesc is null when the enqueuer
        // set nothing under it, and it is only logged.
        String taskDesc = getInputData().getString(TASK_DESC_DELETE_OLD_PHOTOS_WORKER);
        Timber.d("doWork, taskDesc: " + taskDesc);

        cleanOldPhotos();

        Result result = Result.success();
        Timber.e("Delete Old Photos, doWork, result: " + result);
        return result;
    }

    private void cleanOldPhotos() {

        // Enum.valueOf needs the stored string to match a DeletePeriod constant name exactly; a
        // mismatch throws IllegalArgumentException and null throws NullPointerException, either of
        // which escapes doWork.
        PhotoEnum.DeletePeriod deletePeriod =
                PhotoEnum.DeletePeriod.valueOf(
                        ShareUtils.getInstance(getApplicationContext()).getPhotoDeletePeriod()
                );

        int count = FileUtils.deleteOldPhotos(getApplicationContext(), deletePeriod, false);
        Timber.i("Delete Old Photos, cleanUpInternalPhotos, count: " + count);
    }
}
