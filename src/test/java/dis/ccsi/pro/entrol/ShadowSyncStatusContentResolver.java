/*
 * Lets screens register and remove sync status listeners under Robolectric; listeners are accepted
 * but never called.
 */
package dis.ccsi.pro.entrol;

import android.content.ContentResolver;
import android.content.SyncStatusObserver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * Robolectric has no sync manager behind ContentResolver.addStatusChangeListener (it throws), which
 * the main screen calls in onResume: here a listener is accepted and never called.
 */
@Implements(ContentResolver.class)
public class ShadowSyncStatusContentResolver extends ShadowContentResolver {

    @Implementation
    protected static Object addStatusChangeListener(int mask, SyncStatusObserver callback) {
        // The callback itself serves as the returned handle.
        return callback;
    }

    /**
     * Accepts any handle and does nothing.
     */
    @Implementation
    protected static void removeStatusChangeListener(Object handle) {
    }
}
