/*
 * Turns changes in the photos provider into sync requests for one account and authority.
 * Registered as a ContentObserver, it receives change callbacks on the given handler and forwards
 * each one to ContentResolver.requestSync.
 */
package dis.ccsi.pro.entrol.datasync.observer.run;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import timber.log.Timber;

/**
 * Observes the photos provider and asks the sync framework to sync the account whenever a table
 * changes. The request is not manual, so the account's sync settings decide whether it runs.
 */
public class TableObserver extends ContentObserver {

    private final Account mAccount;
    private final String mAuthority;

    public TableObserver(Handler handler, Account account, String authority, Context context) {
        super(handler);
        mAccount = account;
        mAuthority = authority;
    }

    @Override
    public void onChange(boolean selfChange) {
        // The older single-argument callback is routed to the two-argument one, so both paths
        // request a sync, with a null URI here.
        onChange(selfChange, null);
    }

    @Override
    public void onChange(boolean selfChange, Uri changeUri) {
        Timber.d("onChange, uri: %s -> requestSync, account: %s", changeUri, mAccount);
        // The empty bundle carries no manual or expedited flags, so the framework schedules the
        // request under its normal rules.
        ContentResolver.requestSync(mAccount, mAuthority, new Bundle());
    }
}
