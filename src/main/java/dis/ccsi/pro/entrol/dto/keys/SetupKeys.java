package dis.ccsi.pro.entrol.dto.keys;

/**
 * Adds role-name keys to every key inherited from StatusKeys and GeneralKeys.
 */
public interface SetupKeys extends StatusKeys, GeneralKeys {

    String CARGO = "Cargo";
    String VRATNICA = "Vratinca";
    String VELITEL = "Velitel";

}
