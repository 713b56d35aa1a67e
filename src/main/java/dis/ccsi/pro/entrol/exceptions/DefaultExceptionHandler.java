package dis.ccsi.pro.entrol.exceptions;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import dis.ccsi.pro.entrol.R;
import dis.ccsi.pro.entrol.connectivity.utils.network.NetworkUtils;

public class DefaultExceptionHandler implements Thread.UncaughtExceptionHandler {

    private static final String CLASS_TAG = DefaultExceptionHandler.class.getSimpleName();

    private final Activity mContext;
    // The system's default handler, which ends the process; a handler installed by an earlier
    // start of the screen hands on its own.
    private final Thread.UncaughtExceptionHandler mPrevious;

    public DefaultExceptionHandler(Activity myContext) {
        mContext = myContext;
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        mPrevious = (previous instanceof DefaultExceptionHandler) ? ((DefaultExceptionHandler) previous).mPrevious : previous;
    }

    /**
     * The crash text is logged before any sending, so it is kept even when offline. When it is
     * sent, endApp is true, so the send task ends the process after the mail attempt, whether or
     * not the attempt succeeded. Offline, the crash goes on to the previous default handler.
     */
    public void uncaughtException(Thread thread, Throwable exception) {
        Toast.makeText(mContext, R.string.app_crashed_exception_send_title, Toast.LENGTH_LONG).show();
        StringBuilder crashReport = ExceptionHelper.format(mContext, exception);
        Log.e(CLASS_TAG, crashReport.toString());

        // When offline, nothing is queued for later. The user sees the offline notice and the
        // previous handler ends the process.
        if (NetworkUtils.isOnline(mContext)) {
            EmailHelper.sendEmail(mContext, crashReport, true, null);
        } else {
            Toast.makeText(mContext, R.string.network_error_offline_state, Toast.LENGTH_SHORT).show();
            if (mPrevious != null) {
                mPrevious.uncaughtException(thread, exception);
            }
        }
    }
}
