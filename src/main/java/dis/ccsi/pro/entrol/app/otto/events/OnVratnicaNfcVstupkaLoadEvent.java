/*
 * Bundles a context and FragmentTag.Action with SetupData and an NFC tag, and Gson writes only the
 * data and nfc_tag keys because the other two fields are transient.
 */
package dis.ccsi.pro.entrol.app.otto.events;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import dis.ccsi.pro.entrol.api.dto.nfc.NfcTagData;
import dis.ccsi.pro.entrol.dto.SetupData;
import dis.ccsi.pro.entrol.fragmnets.enums.FragmentTag;

import lombok.Data;

@Data
public class OnVratnicaNfcVstupkaLoadEvent {

	protected transient Context context;
	private transient FragmentTag.Action action;
	
	@SerializedName("data")
	private SetupData data;
	
	@SerializedName("nfc_tag")
	private NfcTagData nfcTag;

	public OnVratnicaNfcVstupkaLoadEvent(Context context, FragmentTag.Action action, SetupData data, NfcTagData nfcTagData) {

		this.context = context;
		this.action = action;
		this.data = data;
		this.nfcTag = nfcTagData;
	}
	
}
