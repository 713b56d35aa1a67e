package dis.ccsi.pro.entrol.app.otto.events.ui;

/**
 * Posted when the search menu item collapses: the list goes back to all items.
 */
public class OnMenuItemActionEvent {
}
