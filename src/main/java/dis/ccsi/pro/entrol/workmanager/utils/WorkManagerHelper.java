/*
 * Asks WorkManager, and waits for the answer, whether any work under a tag is still pending or
 * running.
 */
package dis.ccsi.pro.entrol.workmanager.utils;

import android.content.Context;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import java.util.List;
import java.util.concurrent.ExecutionException;

import timber.log.Timber;

/**
 * Static helper only; it holds no state.
 */
public class WorkManagerHelper {

    /**
     * True when some work with this tag is running or waiting to run. Blocks until WorkManager
     * has answered; an interrupted or failed query counts as not running.
     */
    public static boolean isRunningWorkManager(Context context, String tag) {
        try {
            // get() blocks the calling thread until WorkManager's query finishes.
            List<WorkInfo> infos = WorkManager.getInstance(context).getWorkInfosByTag(tag).get();
            for (WorkInfo info : infos) {
                WorkInfo.State state = info.getState();
                // Only these two states count. A tag whose work is all BLOCKED, SUCCEEDED, FAILED
                // or CANCELLED, or a tag with no work at all, gives false.
                if (state == WorkInfo.State.RUNNING || state == WorkInfo.State.ENQUEUED) {
                    return true;
                }
            }
        } catch (ExecutionException e) {
            Timber.e(e, "isRunningWorkManager, tag: %s", tag);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that the wait cleared, so code further up still sees the
            // interruption.
            Thread.currentThread().interrupt();
            Timber.e(e, "isRunningWorkManager, tag: %s", tag);
        }
        return false;
    }
}
