package dis.ccsi.pro.entrol.timber;

import timber.log.Timber;

/**
 * A tree which logs nothing and can be used in release build
 */
public class ReleaseTree extends Timber.Tree {

    /**
     * Discards every priority, including errors and their throwables.
     */
    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        // do nothing
    }
}
