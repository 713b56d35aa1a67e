/*
 * Prepares process-wide state before any screen runs. onCreate publishes the instance for static
 * lookups such as App.server(), plants one logging tree and seeds the stored settings on first
 * launch. It then registers the bus handler and creates the sync account, in that order. Analytics
 * is created lazily on the first tracking call, and tracking is skipped whenever it cannot start.
 */
package dis.ccsi.pro.entrol.app;

import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.work.Configuration;

import com.google.firebase.analytics.FirebaseAnalytics;

import dis.ccsi.pro.entrol.BuildConfig;
import dis.ccsi.pro.entrol.R;
import dis.ccsi.pro.entrol.api.internal.InternalSettings;
import dis.ccsi.pro.entrol.api.internal.IsPhotos;
import dis.ccsi.pro.entrol.api.internal.IsServer;
import dis.ccsi.pro.entrol.app.account.SyncAccount;
import dis.ccsi.pro.entrol.app.otto.events.plus.SendCounter;
import dis.ccsi.pro.entrol.app.otto.handlers.DataHandlerImpl;
import dis.ccsi.pro.entrol.app.utils.CameraUtils;
import dis.ccsi.pro.entrol.app.utils.PhotoUtils;
import dis.ccsi.pro.entrol.app.utils.ShareUtils;
import dis.ccsi.pro.entrol.timber.ReleaseTree;

import java.util.LinkedHashMap;
import java.util.Map;

import timber.log.Timber;

/**
 * The application: starts logging, the first server/photo settings, the bus handler and the sync
 * account, and sends screen views and events to Firebase Analytics.
 */
public class EntrolApplication extends Application implements Configuration.Provider {

    private static EntrolApplication mInstance;

    /**
     * DataHandlerImpl and the bus are process singletons, so the handler is registered once.
     */
    private static boolean dataHandlerRegistered;

    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Returns null until onCreate has run.
     */
    public static synchronized EntrolApplication getInstance() {
        return mInstance;
    }

    /**
     * WorkManager starts on demand from this configuration: library manifests (and with them its
     * start-up provider) are not merged into the app's.
     */
    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before every later step, so static lookups through getInstance made during them
        // see this instance.
        mInstance = this;

        // Planting only when no tree exists keeps each message from being logged twice if onCreate
        // runs again in the same process.
        if (Timber.treeCount() == 0) {
            Timber.plant(BuildConfig.DEBUG ? new Timber.DebugTree() : new ReleaseTree());
        }

        initInternalSettings();

        // The flag is static, so it also survives a new Application object created in the same
        // process.
        if (!dataHandlerRegistered) {
            DataHandlerImpl.get(this).register();
            dataHandlerRegistered = true;
        }

        // Called for its side effect of creating the instance; the returned object is not kept.
        SyncAccount.getInstance(this);
    }

    /**
     * Stores the first settings when none are stored: server hostname, main URI and API key from
     * resources (the local photos server starts with the same values, switched off), the send
     * limits, the photos directory the camera writes to, resolution and delete period.
     */
    private void initInternalSettings() {
        final ShareUtils shareUtils = ShareUtils.getInstance(this);
        // Once settings exist this returns at once, so the defaults apply only when nothing is
        // stored yet.
        if (shareUtils.existInternalSettings()) {
            return;
        }

        final SendCounter sendCounter = new SendCounter();
        // The local and remote limits come from separate integer resources.
        sendCounter.setLocalCount(getResources().getInteger(R.integer.server_send_counter_local_default));
        sendCounter.setRemoteCount(getResources().getInteger(R.integer.server_send_counter_remote_default));

        final String hostname = getString(R.string.server_hostname_default);
        final String mainUri = getString(R.string.server_main_uri_default);
        final String apiKey = getString(R.string.server_api_key_default);

        final IsServer server = IsServer.builder()
                .hostnameMap(activeEntry(hostname))
                .mainUriMap(activeEntry(mainUri))
                .apiKey(apiKey)
                .isLocalServerActive(false)
                .sendCounter(sendCounter)
                .photosHostnameMap(activeEntry(hostname))
                .photosMainUriMap(activeEntry(mainUri))
                .photosApiKey(apiKey)
                .build();

        // The storage directory is resolved now and kept as an absolute path string; the delete
        // period is kept as the enum constant's name.
        final IsPhotos photos = IsPhotos.builder()
                .storageDir(CameraUtils.getStorageDirectory(this).getAbsolutePath())
                .resolution(shareUtils.getPhotoResolution())
                .deletePeriod(PhotoUtils.getPhotoDeletePeriod(this).name())
                .build();

        // Server and photo settings are written together in a single call.
        shareUtils.setInternalSettings(InternalSettings.builder().server(server).photos(photos).build());
    }

    /**
     * Returns a one-entry LinkedHashMap with the given value mapped to true.
     */
    private static Map<String, Boolean> activeEntry(String value) {
        final Map<String, Boolean> map = new LinkedHashMap<>();
        map.put(value, true);
        return map;
    }

    /**
     * Null when analytics can't start (no Google services, as under a JVM test runner).
     */
    private synchronized FirebaseAnalytics getFirebaseAnalytics() {
        // The instance is created on first use and cached. After a failure it stays null, so the
        // next call tries again.
        if (mFirebaseAnalytics == null) {
            try {
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
            } catch (RuntimeException e) {
                Timber.w(e, "FirebaseAnalytics not available");
            }
        }
        return mFirebaseAnalytics;
    }

    public void trackScreenView(String screenName) {
        final FirebaseAnalytics analytics = getFirebaseAnalytics();
        if (analytics != null) {
            final Bundle bundle = new Bundle();
            // Logged under a custom event name with a screen_name parameter, not through
            // Firebase's built-in screen-view event.
            bundle.putString("screen_name", screenName);
            analytics.logEvent("manual_screen_view", bundle);
        }
    }

    public void trackEvent(String category, String action, String label) {
        final FirebaseAnalytics analytics = getFirebaseAnalytics();
        if (analytics != null) {
            final Bundle bundle = new Bundle();
            // Category, action and label map onto the item category, item name and content type
            // parameters of the select-content event.
            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, category);
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, action);
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, label);
            analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        }
    }
}
