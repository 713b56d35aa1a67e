/*
 * Groups a series token, its creation value and the list of PhotoRaw entries under the JSON keys
 * Gson uses. The list is read from and written to the key "photo".
 */
package dis.ccsi.pro.entrol.dto;

import com.google.gson.annotations.SerializedName;

import dis.ccsi.pro.entrol.dto.keys.PhotoKeys;

import java.io.Serializable;
import java.util.List;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class Photos implements Serializable, PhotoKeys {
    private static final transient long serialVersionUID = 1L;

    @SerializedName("series_token")
    private String token;
    @SerializedName("series_token_created")
    private String tokenCreated;


    /**
     * The JSON key is singular while the field is a list, so Gson expects a JSON array under
     * "photo".
     */
    @SerializedName("photo")
    private List<PhotoRaw> photos;

    /**
     * Stores the list reference as given rather than copying it.
     */
    Photos(final String token, final String tokenCreated, final List<PhotoRaw> photos) {
        this.token = token;
        this.tokenCreated = tokenCreated;
        this.photos = photos;
    }



}
