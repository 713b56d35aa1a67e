/*
 * Carries the current search text, set through the one-argument constructor.
 */
package dis.ccsi.pro.entrol.app.otto.events.ui;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * The search text as typed in the toolbar search view.
 */
@Data
@AllArgsConstructor
public class OnQueryTextChangeEvent {
    private String text;
}
