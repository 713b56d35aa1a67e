/*
 * Pairs an NfcTagControlData with its ResponseNfc; Lombok provides a builder and no-args
 * constructor, so either field may be null.
 */
package dis.ccsi.pro.entrol.app.otto.events;

import dis.ccsi.pro.entrol.api.dto.nfc.NfcTagControlData;
import dis.ccsi.pro.entrol.dto.ResponseNfc;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class OnNfcControlResponseEvent {
    private NfcTagControlData nfcControl;
    private ResponseNfc nfcResponse;
}
