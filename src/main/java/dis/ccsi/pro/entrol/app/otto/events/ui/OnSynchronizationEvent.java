/*
 * Bus message describing a synchronization outcome: its Status.Sync value, plus an optional dialog
 * type, the photo-data event it came from, the server result, and sent and received times. Lombok
 * generates accessors, equality, toString, a builder and no-arg and all-arg constructors. The
 * extra constructor sets only the status.
 */
package dis.ccsi.pro.entrol.app.otto.events.ui;

import dis.ccsi.pro.entrol.app.otto.events.OnPhotoDataEvent;
import dis.ccsi.pro.entrol.dto.enums.Status;
import dis.ccsi.pro.entrol.dto.response.ResponsePhotoData;
import dis.ccsi.pro.entrol.fragmnets.enums.DialogType;

import org.joda.time.DateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * Otto event carrying the state of a synchronization.
 */
@Data
@ToString
@EqualsAndHashCode
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class OnSynchronizationEvent {

    private DialogType dialogType;
    private Status.Sync status;
    private OnPhotoDataEvent event;
    private ResponsePhotoData result;
    private DateTime dataSent;
    private DateTime dataReceived;

    public OnSynchronizationEvent(Status.Sync status) {
        this.status = status;
    }
}
