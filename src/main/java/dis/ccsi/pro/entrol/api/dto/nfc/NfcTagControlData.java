/*
 * Carries an NFC tag check as a Gson-serializable record, mapping each field to its JSON key and
 * nesting the tag's own data; Lombok generates the builder, constructors, accessors, equality and
 * toString.
 */
package dis.ccsi.pro.entrol.api.dto.nfc;

import com.google.gson.annotations.SerializedName;

import dis.ccsi.pro.entrol.api.JsonData;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Builder
@EqualsAndHashCode
@ToString
@Setter
@AllArgsConstructor
@NoArgsConstructor
@Getter
public class NfcTagControlData implements JsonData {

    @SerializedName("nfc_tag_id")
    String id;
    @SerializedName("nfc_tag_text")
    String text;
    @SerializedName("object_id")
    String objectId;
    @SerializedName("mobile_id")
    String mobileId;
    @SerializedName("nfcTagData")
    NfcTagData data;

}
