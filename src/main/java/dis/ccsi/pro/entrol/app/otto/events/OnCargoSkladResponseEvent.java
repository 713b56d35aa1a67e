/*
 * Bus event pairing a FragmentTag.Action with the ResponseNfcVstupka it produced; Lombok adds
 * accessors.
 */
package dis.ccsi.pro.entrol.app.otto.events;

import dis.ccsi.pro.entrol.dto.ResponseNfcVstupka;
import dis.ccsi.pro.entrol.fragmnets.enums.FragmentTag;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class OnCargoSkladResponseEvent {
    private FragmentTag.Action action;
    private ResponseNfcVstupka response;
}
