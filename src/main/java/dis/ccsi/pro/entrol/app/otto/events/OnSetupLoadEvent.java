/*
 * Pairs an Android context with a DeviceInfo, and @JsonIgnore makes Jackson skip the context so
 * only the device is serialized.
 */
package dis.ccsi.pro.entrol.app.otto.events;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonIgnore;

import dis.ccsi.pro.entrol.api.dto.DeviceInfo;

import lombok.Data;

@Data
public class OnSetupLoadEvent  {

	@JsonIgnore
	protected Context context;
	private DeviceInfo device;
	
	public OnSetupLoadEvent(Context context, DeviceInfo device) {
		
		this.context = context;
		this.device = device;
	}
	
}
