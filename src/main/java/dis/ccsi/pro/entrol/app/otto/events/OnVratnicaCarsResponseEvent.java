/*
 * Pairs a FragmentTag.Action with SetupData, and unlike the load event, neither field is transient
 * or renamed for JSON.
 */
package dis.ccsi.pro.entrol.app.otto.events;

import dis.ccsi.pro.entrol.dto.SetupData;
import dis.ccsi.pro.entrol.fragmnets.enums.FragmentTag;

import lombok.Data;

@Data
public class OnVratnicaCarsResponseEvent {

	private FragmentTag.Action action;
	private SetupData data;
	
	public OnVratnicaCarsResponseEvent(FragmentTag.Action action, SetupData data) {
		
		this.action = action;
		this.data = data;
	}
}
