package dis.ccsi.pro.entrol.app.otto.events.ui;

/**
 * Posted when the camera screen's back handling should close the hosting screen.
 */
public class OnBackPressedEvent {
}
