package dis.ccsi.pro.entrol.dto.vratnica;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;

@Data
public class VratnicaData {

    /**
     * This stays null rather than an empty list when the JSON has no "cars" key.
     */
    @SerializedName("cars")
    private List<VratnicaCar> cars;

}
