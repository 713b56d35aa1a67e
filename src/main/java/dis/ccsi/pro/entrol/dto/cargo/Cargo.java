/*
 * Represents the setup's cargo object as an empty Serializable, so its presence can be recorded
 * and passed along without carrying any data.
 */
package dis.ccsi.pro.entrol.dto.cargo;

import java.io.Serializable;

import lombok.Data;

/**
 * The setup's "cargo" object. The app only checks whether the setup has one; it reads no field
 * of it.
 */
@Data
public class Cargo implements Serializable {

    /**
     * A fixed version id keeps older serialized forms readable as long as the class stays
     * compatible.
     */
    private static final transient long serialVersionUID = 1L;

}
