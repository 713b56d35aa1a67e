/*
 * Describes one photo entry as Gson reads or writes it, mapping each JSON key to a field. Lombok
 * supplies the builder and accessors, and the builder creates instances through the
 * package-private constructor.
 */
package dis.ccsi.pro.entrol.dto;

import com.google.gson.annotations.SerializedName;

import dis.ccsi.pro.entrol.dto.keys.PhotoKeys;

import java.io.Serializable;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class PhotoRaw implements Serializable, PhotoKeys {
    private static final transient long serialVersionUID = 1L;

    @SerializedName("series_photo_token")
    protected String seriesPhotoToken;
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;

    @SerializedName("data")
    private String data;



    /**
     * Package-private, so code outside this package creates instances only through the builder; it
     * assigns all four fields as given.
     */
    PhotoRaw(final String seriesPhotoToken, final String id, final String name, final String data) {
        this.seriesPhotoToken = seriesPhotoToken;
        this.id = id;
        this.name = name;
        this.data = data;
    }
}
