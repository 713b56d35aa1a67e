package dis.ccsi.pro.entrol.dto.keys;

/**
 * Key strings for a result's color and message fields.
 */
public interface ResultKeys {

    String COLOR = "color";
    String MSG = "message";

}
