/*
 * Groups a FragmentTag.Action, the NfcTagData and a ResponseNfcVstupka, all set by the constructor
 * and still mutable through Lombok setters, with no JSON naming annotations.
 */
package dis.ccsi.pro.entrol.app.otto.events;

import dis.ccsi.pro.entrol.api.dto.nfc.NfcTagData;
import dis.ccsi.pro.entrol.dto.ResponseNfcVstupka;
import dis.ccsi.pro.entrol.fragmnets.enums.FragmentTag;

import lombok.Data;

@Data
public class OnVratnicaNfcVstupkaResponseEvent {

	private FragmentTag.Action action;
	private NfcTagData nfcTagData;
	private ResponseNfcVstupka response;
	
	public OnVratnicaNfcVstupkaResponseEvent(FragmentTag.Action action, NfcTagData nfcTagData, ResponseNfcVstupka response) {
		
		this.action = action;
		this.nfcTagData = nfcTagData;
		this.response = response;
	}
	
}
