/*
 * Gson-mapped response body holding a status, a series token and a photo list. Lombok generates
 * its accessors. Callers can ask whether the status carries a dialog message to show.
 */
package dis.ccsi.pro.entrol.dto.response;

import com.google.gson.annotations.SerializedName;

import dis.ccsi.pro.entrol.dto.ResponsePhotos;
import dis.ccsi.pro.entrol.dto.ResponseStatus;
import dis.ccsi.pro.entrol.dto.keys.ResponseKeys;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class DataResponse implements Serializable, ResponseKeys {

    private static final transient long serialVersionUID = 1L;
    @SerializedName("status")
    protected ResponseStatus status;
    @SerializedName("series_token")
    protected String seriesToken;
    @SerializedName("photo")
    protected List<ResponsePhotos> photo;

    public boolean hasStatusMsgDialog() {
        // True only for a non-null, non-empty dialog message; the null checks come first so a
        // missing status never gets dereferenced.
        return status != null && status.getMsgDialog() != null && !status.getMsgDialog().isEmpty();
    }

}
