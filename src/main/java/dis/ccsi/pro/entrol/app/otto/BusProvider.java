/*
 * Hands out one shared MainThreadBus, built with ThreadEnforcer.ANY, as the app's Otto Bus.
 */
package dis.ccsi.pro.entrol.app.otto;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

public class BusProvider {
    private static final MainThreadBus BUS = new MainThreadBus(ThreadEnforcer.ANY);
    public static Bus getInstance() {
        return BUS;
    }

    private BusProvider() {}
}
