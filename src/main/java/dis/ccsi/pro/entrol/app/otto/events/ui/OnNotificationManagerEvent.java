package dis.ccsi.pro.entrol.app.otto.events.ui;

/**
 * Asks for the synchronization notification and counters to be refreshed.
 */
public class OnNotificationManagerEvent {
}
