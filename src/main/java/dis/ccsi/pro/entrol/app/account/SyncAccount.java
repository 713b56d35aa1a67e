/*
 * Keeps one process-wide sync account and starts watching the photos provider for changes. The
 * constructor must resolve the account first and register the observer second, because the
 * TableObserver is built with mAccount and would get null if the order were swapped. initialize
 * creates the instance and fails on any later call, while getInstance creates it lazily if needed.
 * The observer runs on its own background HandlerThread and listens to both photo content URIs.
 * The getters then expose the resolved account, resolver and observer.
 */
package dis.ccsi.pro.entrol.app.account;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import dis.ccsi.pro.entrol.datasync.observer.run.TableObserver;
import dis.ccsi.pro.entrol.datasync.provider.PhotosProvider;
import dis.ccsi.pro.entrol.permissions.CheckPermission;

import timber.log.Timber;

/**
 * SyncAccount holds the sync account and registers a content observer on the photos provider.
 */
public class SyncAccount {

    private static final String CLASS_TAG = "SyncAccount";

    private final Context mContext;
    private Uri mUriPhotosData;
    private Uri mUriPhotos;
    private Account mAccount;
    private ContentResolver mResolver;
    private TableObserver mObserver;
    /**
     * Static, so it is shared by all instances and reassigned each time an account is created.
     */
    private static AccountManager accountManager;

    public Account getMAccount() {
        return mAccount;
    }

    public ContentResolver getMResolver() {
        return mResolver;
    }

    public TableObserver getMObserver() {
        return mObserver;
    }

    /**
     * Read and written only inside the two synchronized static methods, so creation happens at
     * most once at a time.
     */
    private static SyncAccount sInstance;

    /**
     * The given context is kept for the singleton's lifetime and used for the permission checks,
     * the resolver and the observer.
     */
    private SyncAccount(final Context context) {
        mContext = context;
        createSyncAccount(context);
        initDeviceDataChanges();
    }

    /**
     * Creates the single SyncAccount instance.
     * <p>
     * Throws if the instance was already created.
     */
    public synchronized static void initialize(final Context context) {
        // This also throws if getInstance has already created the instance, so initialize has to
        // run before any getInstance call.
        if (sInstance != null) {
            throw new IllegalStateException("Do extra call to initialize syncAccount!");
        }
        sInstance = new SyncAccount(context);
    }

    /**
     * Get Instance of Syncaccount, creating it if needed.
     */
    public synchronized static SyncAccount getInstance(final Context context) {
        // Lazy creation here means a later initialize call will throw.
        if (sInstance == null) {
            sInstance = new SyncAccount(context);
        }
        return sInstance;
    }

    /**
     * Creates the sync account if it doesn't exist already.
     */
    private void createSyncAccount(final Context context) {
        Timber.d("createSyncAccount");
        // The account type must match the type looked up below, or the registered account is never
        // found.
        mAccount = new Account("sync.user@accounts.example", "dis.ccsi.pro.entrol.datasync");

        // Get an instance of the Android account manager
        accountManager = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);

        // Add the account and account type, no password or user data
        if (accountManager.addAccountExplicitly(mAccount, null, null)) {
            Timber.i("addAccountExplicitly mAccount");
        } else {
            // addAccountExplicitly returns false when the account could not be added, for example
            // because it already exists.
            Timber.i("exists mAccount");
            // Probably the account already exists. Permission can only be asked from an activity;
            // from the application context it goes on to the lookup below.

            if (mContext instanceof AppCompatActivity && CheckPermission.requireRuntimePermissions() && !CheckPermission.isPermissionGranted(mContext, Manifest.permission.GET_ACCOUNTS)) {
                // A permission request is made only from an activity, when runtime permissions
                // apply and GET_ACCOUNTS is missing. The answer comes back asynchronously, so this
                // call keeps the locally built account.
                String[] permissions = new String[1];
                permissions[0] = Manifest.permission.GET_ACCOUNTS;
                CheckPermission.checkPermissions((AppCompatActivity) mContext, permissions, CheckPermission.REQUEST_CODE_GET_ACCOUNTS);
            } else if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED) {
                // With the permission granted, the locally built account is replaced by the first
                // account of this type registered with the account manager.
                mAccount = accountManager.getAccountsByType("dis.ccsi.pro.entrol.datasync")[0];
            }

            Timber.i("createSyncAccount, mAccount, name: " + mAccount.name + ", type: " + mAccount.type);
        }
    }

    private void initDeviceDataChanges() {
        Timber.d("initDeviceDataChanges");
        mResolver = mContext.getContentResolver();

        mUriPhotosData = new Uri.Builder().scheme("content://")
                .authority(PhotosProvider.AUTHORITY)
                .path("photosdata")
                .build();

        Timber.d("mUriPhotosData: " + mUriPhotosData.getScheme() + " " + mUriPhotosData.getAuthority() + " " + mUriPhotosData.getPath());

        mUriPhotos = new Uri.Builder().scheme("content://")
                .authority(PhotosProvider.AUTHORITY)
                .path("photos")
                .build();

        Timber.d("mUriPhotos: " + mUriPhotos.getScheme() + " " + mUriPhotos.getAuthority() + " " + mUriPhotos.getPath());

        // A dedicated thread keeps observer callbacks off the calling thread; it must be started
        // before getLooper can return its looper.
        HandlerThread handlerThread = new HandlerThread("MyHandlerThread");

        handlerThread.start();
        Handler handler = new Handler(handlerThread.getLooper());

        mObserver = new TableObserver(handler, mAccount, PhotosProvider.AUTHORITY, mContext);
        // notifyForDescendants is true, so changes to URIs below each path also reach the single
        // shared observer.
        mResolver.registerContentObserver(PhotosProvider.CONTENT_URI_PHOTOS_DATA, true, mObserver);
        mResolver.registerContentObserver(PhotosProvider.CONTENT_URI_PHOTOS, true, mObserver);

    }
}
