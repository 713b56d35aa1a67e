/*
 * An Otto bus that moves delivery to the main thread; registration and the thread enforcer passed
 * in are inherited unchanged.
 */
package dis.ccsi.pro.entrol.app.otto;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * A bus whose subscribers always run on the main thread: a post from a background thread (OkHttp,
 * Volley, workers) is handed to the main looper, a post from the main thread is delivered at once.
 */
public class MainThreadBus extends Bus {

    private final Handler handler = new Handler(Looper.getMainLooper());

    public MainThreadBus(ThreadEnforcer enforcer) {
        super(enforcer);
    }

    @Override
    public void post(final Object event) {
        // A post from another thread is queued, so subscribers run after post has returned and
        // after the main thread's current work.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.post(event);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Calls Bus.post directly, skipping the looper check that already ran.
                    MainThreadBus.super.post(event);
                }
            });
        }
    }
}
