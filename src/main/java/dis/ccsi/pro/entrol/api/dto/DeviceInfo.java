/*
 * Carries device and app identification values, written to JSON under the snake_case names given
 * by the Gson annotations. Lombok generates the accessors, equals, hashCode, toString and a
 * builder; the one hand-written setter capitalizes the vendor's first letter.
 */
package dis.ccsi.pro.entrol.api.dto;

import com.google.gson.annotations.SerializedName;

import dis.ccsi.pro.entrol.api.JsonData;

import java.io.Serializable;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class DeviceInfo implements Serializable, JsonData {

    private static final transient long serialVersionUID = 1L;

    @SerializedName("vendor")
    private String vendor;

    @SerializedName("model")
    private String model;

    @SerializedName("imei")
    private String imei;

    @SerializedName("android_id")
    private String androidId;

    @SerializedName("version_os")
    private String versionOS;

    @SerializedName("version_sdk")
    private String versionSDK;

    @SerializedName("version_name")
    private String versionName;

    @SerializedName("version_code")
    private String versionCode;

    @SerializedName("pin_code")
    private String pinCode;

    /**
     * Takes the place of Lombok's generated vendor setter: "xyz" becomes "Xyz", while "Xyz" is
     * kept as is. The builder writes the field directly and bypasses this setter. An empty string
     * throws StringIndexOutOfBoundsException, and null throws NullPointerException.
     */
    public void setVendor(String input) {
        char firstChar = input.charAt(0);
        if (!Character.isUpperCase(firstChar)) {
            firstChar = Character.toUpperCase(firstChar);
            this.vendor = firstChar + input.substring(1);
        } else {
            this.vendor = input;
        }

    }
}
