/*
 * Wraps the list found under the JSON key data in an NFC reply, with Lombok accessors and a
 * builder.
 */
package dis.ccsi.pro.entrol.dto;

import com.google.gson.annotations.SerializedName;

import dis.ccsi.pro.entrol.api.JsonData;
import dis.ccsi.pro.entrol.dto.vratnica.VratnicaVstupkaTovarSkladData;

import java.io.Serializable;
import java.util.List;

import lombok.Builder;
import lombok.Data;

@SuppressWarnings("unused")
@Data
@Builder
public class ResponseNfcVstupka implements Serializable, JsonData {

    private static final transient long serialVersionUID = 1L;

    /**
     * Null when the JSON has no data key, since Gson leaves missing fields unset.
     */
    @SerializedName("data")
    private List<VratnicaVstupkaTovarSkladData> vstupkaData;
}
