package dis.ccsi.pro.entrol.app.otto.events.ui;

/**
 * Asks the visible list to reload its data.
 */
public class OnRefreshEvent {
}
