/*
 * Carries a context, a FragmentTag.Action and an object id, and since the first two are transient,
 * Gson serialization emits only the object_id key from this event.
 */
package dis.ccsi.pro.entrol.app.otto.events;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import dis.ccsi.pro.entrol.fragmnets.enums.FragmentTag;

import lombok.Data;

@Data
public class OnVratnicaCarsLoadEvent {

	protected transient Context context;
	private transient FragmentTag.Action action;
	
	@SerializedName("object_id")
	private String objectId;
	
	public OnVratnicaCarsLoadEvent(Context context, FragmentTag.Action action, String objectId) {

		this.context = context;
		this.action = action;
		this.objectId = objectId;
	}
	
}
