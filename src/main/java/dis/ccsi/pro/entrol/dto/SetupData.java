/*
 * Holds one setup response that Gson reads from or writes to JSON, with each @SerializedName
 * linking a snake_case key such as object_id to its camelCase field. Lombok generates getters,
 * setters, a builder, toString and field-based equals/hashCode. Gson builds the nested entrance,
 * cargo and commander objects into their own types.
 */
package dis.ccsi.pro.entrol.dto;

import com.google.gson.annotations.SerializedName;

import dis.ccsi.pro.entrol.dto.cargo.Cargo;
import dis.ccsi.pro.entrol.dto.commander.Commander;
import dis.ccsi.pro.entrol.dto.keys.SetupKeys;
import dis.ccsi.pro.entrol.dto.vratnica.Vratnica;

import java.io.Serializable;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@SuppressWarnings({
                      "PMD.TooManyFields", "PMD.ExcessivePublicCount"
})

@Setter
@Getter
@ToString
@Builder
@EqualsAndHashCode
public class SetupData
        implements Serializable, SetupKeys {

    // Keep this value fixed: if it changes, Java deserialization of previously serialized
    // instances fails with InvalidClassException.
    private static final transient long serialVersionUID = 1L;

    // When the JSON has no status key, Gson leaves this field null.
    @SerializedName(value = "status")
    @ToString.Include
    private ResponseStatus status;

    @SerializedName(value = "object_id")
    @ToString.Include
    private String objectId;

    @SerializedName(value = "object_name")
    @ToString.Include
    private String objectName;

    @SerializedName(value = "mobil_id")
    @ToString.Include
    private String mobilId;

    @SerializedName(value = "mobil_uid")
    @ToString.Include
    private String mobilUid;

    @SerializedName(value = "short_name")
    @ToString.Include
    private String shortName;

    @SerializedName(value = "app_role")
    @ToString.Include
    private String appRole;

    @SerializedName(value = "with_login")
    @ToString.Include
    private String withLogin;

    // If this field, cargo, commander or status is non-null and its type is not Serializable, Java
    // serialization throws NotSerializableException.
    @SerializedName(value = "entrance")
    @ToString.Include
    private Vratnica entrance;

    @SerializedName(value = "cargo")
    @ToString.Include
    private Cargo cargo;

    @SerializedName(value = "commander")
    @ToString.Include
    private Commander commander;

    @SerializedName(value = "sbs_id")
    @ToString.Include
    private String sbsId;

    @SerializedName(value = "sbs_nfc_id")
    @ToString.Include
    private String sbsNfcId;

    @SerializedName(value = "sbs_nfc_text")
    @ToString.Include
    private String sbsNfcText;

}
