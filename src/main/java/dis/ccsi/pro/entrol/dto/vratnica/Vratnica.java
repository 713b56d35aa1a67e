/*
 * Gson-mapped wrapper holding two VratnicaData blocks, read from the JSON keys vstup and vystup.
 */
package dis.ccsi.pro.entrol.dto.vratnica;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Data;

@Data
public class Vratnica implements Serializable {

    private static final transient long serialVersionUID = 1L;
    @SerializedName("vstup")
    private VratnicaData vstup;

    @SerializedName("vystup")
    private VratnicaData vystup;

}
