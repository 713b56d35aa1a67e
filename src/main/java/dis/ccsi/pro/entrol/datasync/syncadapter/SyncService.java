/*
 * Hosts the SyncAdapter that the sync framework binds to. onCreate builds a single static adapter
 * under a lock, and onBind hands out its binder.
 */
package dis.ccsi.pro.entrol.datasync.syncadapter;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The bound service through which the sync framework runs the SyncAdapter; one adapter per process.
 */
public class SyncService extends Service {

    private static final Object sSyncAdapterLock = new Object();
    private static SyncAdapter sSyncAdapter;

    @Override
    public void onCreate() {
        super.onCreate();
        // The lock and the null check together make only the first service instance create the
        // adapter. Later instances reuse it.
        synchronized (sSyncAdapterLock) {
            if (sSyncAdapter == null) {
                sSyncAdapter = new SyncAdapter(getApplicationContext(), true);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // onCreate always runs before onBind, so the adapter exists here.
        return sSyncAdapter.getSyncAdapterBinder();
    }
}
