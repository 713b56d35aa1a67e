package dis.ccsi.pro.entrol.dto.keys;

/**
 * Key strings for status fields, inherited by both NfcKeys and SetupKeys.
 */
public interface StatusKeys {

    String STATUS = "status";
    String STATUS_CODE = "code";
    String STATUS_COLOR = "color";
    String STATUS_MSG = "msg";
    String STATUS_MSG_DIALOG = "msgdialog";

}
