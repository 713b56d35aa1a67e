/*
 * Pairs a server response with a dialog that is already built, both passed in one constructor
 * call, for a subscriber to show.
 */
package dis.ccsi.pro.entrol.app.otto.events.ui;

import android.app.AlertDialog;

import dis.ccsi.pro.entrol.dto.response.DataResponse;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * A server answer whose status carries a dialog message, with the dialog built to show it.
 */
@Data
@AllArgsConstructor
public class OnInfoDialogEvent {
    private DataResponse result;
    private AlertDialog dialog;
}
