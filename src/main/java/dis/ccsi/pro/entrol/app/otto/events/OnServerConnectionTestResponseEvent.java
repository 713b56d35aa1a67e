/*
 * Carries the ResponseStatus of a server connection test, given at construction and exposed
 * through Lombok accessors.
 */
package dis.ccsi.pro.entrol.app.otto.events;

import dis.ccsi.pro.entrol.dto.ResponseStatus;

import lombok.Data;

@Data
public class OnServerConnectionTestResponseEvent {

	private ResponseStatus response;
	
	public OnServerConnectionTestResponseEvent(ResponseStatus response) {
		
		this.response = response;
	}
	
}
