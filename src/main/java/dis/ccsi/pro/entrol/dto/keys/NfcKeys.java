package dis.ccsi.pro.entrol.dto.keys;

/**
 * Key strings for NFC tag fields. Extending StatusKeys also exposes every status key through this
 * interface.
 */
public interface NfcKeys extends StatusKeys {

    String ID = "id";

    String NFC_ID ="nfc_id";
    String NFC_NAME = "name";
    String NFC_TAG = "tag";
    String NFC_TEXT = "nfc_text";

}
