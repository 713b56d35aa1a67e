/*
 * Holds setup data, an NFC tag, NFC control data and a series token with its creation value,
 * mapped to snake_case JSON keys for Gson and Java-serializable, with Lombok accessors, builder
 * and constructors.
 */
package dis.ccsi.pro.entrol.app.otto.events;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import dis.ccsi.pro.entrol.api.dto.nfc.NfcTagControlData;
import dis.ccsi.pro.entrol.api.dto.nfc.NfcTagData;
import dis.ccsi.pro.entrol.dto.SetupData;
import dis.ccsi.pro.entrol.dto.keys.DataKeys;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class OnNfcUrlCallEvent implements Serializable, DataKeys {

	private final static transient long serialVersionUID = 1L;
	
	/**
	 * Transient, so neither Java serialization nor Gson writes the Android context, and a
	 * deserialized instance has it null.
	 */
	protected transient Context context;
	
	@SerializedName("data")
	private SetupData data;
	
	@SerializedName("nfc_tag")
	private NfcTagData nfcTag;
	
	@SerializedName("nfc_control")
	private NfcTagControlData nfcControl;
	
	@SerializedName("series_token")
	private String seriesToken;
	
	@SerializedName("series_token_created")
	private String seriesTokenCreated;

	// Leaves nfcControl unset
	public OnNfcUrlCallEvent(Context context, SetupData data, NfcTagData nfcTagData, String seriesToken, String seriesTokenCreated) {

		this.context = context;
		this.data = data;
		nfcTag = nfcTagData;
		this.seriesToken = seriesToken;
		this.seriesTokenCreated = seriesTokenCreated;
	}

}
