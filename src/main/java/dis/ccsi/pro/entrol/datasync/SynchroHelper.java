/*
 * Reports sync state for the photos provider's authority to the UI and stores the time the last
 * sync ran. The active and pending flags come straight from ContentResolver on each call. The
 * last-sync time is a long in a private SharedPreferences file, keyed by the account name, so each
 * account has its own value. setLastSyncTime writes it and getLastSyncTime reads it back.
 */
package dis.ccsi.pro.entrol.datasync;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;

import dis.ccsi.pro.entrol.R;
import dis.ccsi.pro.entrol.app.EntrolApplication;
import dis.ccsi.pro.entrol.datasync.provider.PhotosProvider;

import java.text.DateFormat;
import java.util.Date;

import timber.log.Timber;

/**
 * Sync state of the account for the photos provider: the framework's active/pending flags, and
 * the time of the last sync the SyncAdapter ran, kept per account.
 */
public class SynchroHelper {

    private static final String PREF_NAME = "EntrolSyncPref";
    /**
     * The account name is appended to this prefix, so two accounts never share a stored time.
     */
    private static final String KEY_LAST_SYNC_TIME = "lastSyncTime_";

    /**
     * All members are static, so the class is never instantiated.
     */
    private SynchroHelper() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Syncing, waiting to sync, or idle; idle too when there is no account or the sync service
     * can't be asked (no system content service, as under a JVM test runner).
     */
    public static String getStatusText(Account account) {
        // Status strings come from the application instance, so callers need no context of their
        // own.
        final Context context = EntrolApplication.getInstance();
        // Active is checked before pending, so an account that is both reports as active.
        try {
            if (account != null && ContentResolver.isSyncActive(account, PhotosProvider.AUTHORITY)) {
                return context.getString(R.string.sync_status_active);
            }
            if (account != null && ContentResolver.isSyncPending(account, PhotosProvider.AUTHORITY)) {
                return context.getString(R.string.sync_status_pending);
            }
        } catch (RuntimeException e) {
            // The failure is logged and the method falls through to the idle text rather than
            // throwing.
            Timber.w(e, "getStatusText, sync state not available");
        }
        return context.getString(R.string.sync_status_idle);
    }

    /**
     * The last sync time formatted with dateFormat, or null when the account never synced.
     */
    public static String getLastSyncTime(Account account, DateFormat dateFormat) {
        if (account == null) {
            return null;
        }
        // 0 is the default for a missing key, and the next line treats it as never synced.
        final long time = prefs(EntrolApplication.getInstance()).getLong(KEY_LAST_SYNC_TIME + account.name, 0L);
        return time > 0L ? dateFormat.format(new Date(time)) : null;
    }

    /**
     * Called by the SyncAdapter when a sync of the account has run.
     */
    public static void setLastSyncTime(Context context, Account account, long time) {
        // apply() writes asynchronously, but a read in the same process right afterwards already
        // sees the new value.
        prefs(context).edit().putLong(KEY_LAST_SYNC_TIME + account.name, time).apply();
    }
}
