/*
 * Holds a photo reply with ids, tokens, a code and a message, with Lombok accessors and a builder.
 */
package dis.ccsi.pro.entrol.dto;

import com.google.gson.annotations.SerializedName;

import dis.ccsi.pro.entrol.dto.keys.PhotoKeys;
import dis.ccsi.pro.entrol.dto.keys.StatusKeys;

import java.io.Serializable;

import lombok.Builder;
import lombok.Data;

@SuppressWarnings("unused")
@Data
@Builder
public class ResponsePhotos implements Serializable, PhotoKeys, StatusKeys {

    private static final transient long serialVersionUID = 1L;

    /**
     * Fields without SerializedName take their JSON key from the field name itself, so renaming
     * them changes the key Gson uses.
     */
    private String id;

    @SerializedName("series_token")
    private String seriesToken;

    @SerializedName("series_photo_token")
    private String seriesPhotoToken;

    private String name;

    private String code;

    private String msg;
}
