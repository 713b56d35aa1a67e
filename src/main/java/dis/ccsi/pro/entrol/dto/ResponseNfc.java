/*
 * Data holder for an NFC reply that Gson maps to and from JSON, with each field's JSON key set by
 * its SerializedName annotation. Lombok generates the accessors, equality and a builder. The
 * nested status object uses the same color and msgdialog keys that also appear at top level here.
 */
package dis.ccsi.pro.entrol.dto;

import com.google.gson.annotations.SerializedName;

import dis.ccsi.pro.entrol.api.JsonData;
import dis.ccsi.pro.entrol.dto.keys.DataKeys;
import dis.ccsi.pro.entrol.dto.keys.NfcKeys;

import java.io.Serializable;

import lombok.Builder;
import lombok.Data;

@SuppressWarnings("unused")
@Data
@Builder
public class ResponseNfc implements Serializable, NfcKeys, DataKeys, JsonData {

    private static final transient long serialVersionUID = 1L;

    @SerializedName("status")
    private ResponseStatus status;

    @SerializedName("color")
    private String color;

    @SerializedName("msgdialog")
    private String msgDialog;

    @SerializedName("name")
    private String name;

    @SerializedName("tag")
    private String tag;

    /**
     * The JSON key is plain id, not the field name.
     */
    @SerializedName("id")
    private String sbsDatabaseId;

    @SerializedName("nfc_id")
    private String sbsNfcId;

    @SerializedName("nfc_text")
    private String sbsNfcText;

    @SerializedName("series_token")
    private String seriesToken;

    @SerializedName("series_token_created")
    private String seriesTokenCreated;
}
