/*
 * Holds one area's id, name and NFC tag data. Gson reads the tag from the JSON key nfc_tag, and
 * Lombok generates the accessors.
 */
package dis.ccsi.pro.entrol.dto.commander;

import com.google.gson.annotations.SerializedName;

import dis.ccsi.pro.entrol.api.dto.nfc.NfcTagData;
import lombok.Data;

@Data
public class Area {

    private String id;
    private String name;

    @SerializedName("nfc_tag")
    private NfcTagData nfcTag;

}
