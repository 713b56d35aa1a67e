/*
 * Creates one Authenticator when the service starts and returns its binder to every client that
 * binds, so all callers share that instance.
 */
package dis.ccsi.pro.entrol.app.account;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The bound service that hands the account framework the Authenticator of the sync account type.
 */
public class AuthenticatorService extends Service {

    private Authenticator mAuthenticator;

    @Override
    public void onCreate() {
        super.onCreate();
        mAuthenticator = new Authenticator(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mAuthenticator.getIBinder();
    }
}
