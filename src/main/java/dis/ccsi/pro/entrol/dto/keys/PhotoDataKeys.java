/*
 * Lists the literal field keys that go with a photo record: module and object ids, action, device
 * ids, a note, and NFC tag ids and texts for area, zone, car and the OBCH entries. It also covers
 * car details and the cargo NFC and QR code keys. Extending DataKeys adds the photo and series
 * token keys.
 */
package dis.ccsi.pro.entrol.dto.keys;

public interface PhotoDataKeys extends DataKeys {

    String MODULE_ID = "module_id";
    /**
     * This OBJECT_ID is "object_id", while GeneralKeys.OBJECT_ID is "ObjectId". A type that
     * inherits both interfaces must qualify the name, or Java reports an ambiguous reference.
     */
    String OBJECT_ID = "object_id";

    String ACTION = "action";
    String ACTION_TYPE = "action_type";
    String CAR_ALPR_JSON = "car_alpr_detail";

    String MOBILE_ID = "mobile_id";
    String MOBILE_UID = "mobile_uid";
    String NOTE = "note";
    String SBS_NFC_TAG_ID = "sbs_nfc_tag_id";
    String SBS_NFC_TAG_TEXT = "sbs_nfc_tag_text";
    String SBS_NFC_TAG_TEXT_NAME = "sbs_nfc_tag_text_name";

    String AREA_NFC_TAG_ID = "area_nfc_tag_id";
    String AREA_NFC_TAG_TEXT = "area_nfc_tag_text";
    String ZONE_NFC_TAG_ID = "zone_nfc_tag_id";
    String ZONE_NFC_TAG_TEXT = "zone_nfc_tag_text";
    /**
     * The UDALOST_ constants map to the keys event_name and event_id, not to names built from the
     * constant.
     */
    String UDALOST_NAME = "event_name";
    String UDALOST_ID = "event_id";


    String CAR_NFC_TAG_ID = "car_nfc_tag_id";
    String CAR_NFC_TAG_TEXT = "car_nfc_tag_text";

    String CAR_ECV = "car_ecv";
    String CAR_DRIVER_NAME = "car_driver_name";
    String CAR_ECV_IS_ALPR = "car_ecv_is_alpr";
    String CAR_ECV_IS_OCR = "car_ecv_is_ocr";
    String CAR_ID = "car_id";
    String CAR_TOKEN = "car_token";
    String CAR_TOVAR_QRCODE = "car_tovar_qrcode";
    String CAR_VRATNE_OBALY = "car_vratne_obaly";
    String CAR_VSTUPKA_NFC_ID = "car_vstupka_nfc_id";
    String CAR_VSTUPKA_NFC_TEXT = "car_vstupka_nfc_text";
    String CAR_VSTUPKA_TOVAR = "car_vstupka_tovar";
    String CAR_VSTUPKA_SKLAD = "car_vstupka_sklad";
    /**
     * Unlike its car_ neighbours, CAR_VSTUPKA_SKLAD_ID maps to destination_id.
     */
    String CAR_VSTUPKA_SKLAD_ID = "destination_id";


    // Nahravanie obchadzky
    String OBCH_NFC_TAG_ID = "obch_nfc_tag_id";
    String OBCH_NFC_TAG_TEXT = "obch_nfc_tag_text";
    String OBCH_NFC_CREATED = "obch_nfc_created";

    // Privezne naves  TAhc   Vodic

    String CARGO_TAHAC_NFC_TAG_TEXT = "truck_nfc_tag_text";
    /**
     * The CARGO_ constants map to truck_, driver_ and trailer_ keys. Each of the three has an NFC
     * tag text, an NFC tag id and a QR code text key.
     */
    String CARGO_TAHAC_NFC_TAG_ID = "truck_nfc_tag_id";
    String CARGO_VODIC_NFC_TAG_TEXT = "driver_nfc_tag_text";
    String CARGO_VODIC_NFC_TAG_ID = "driver_nfc_tag_id";
    String CARGO_NAVES_NFC_TAG_TEXT = "trailer_nfc_tag_text";
    String CARGO_NAVES_NFC_TAG_ID = "trailer_nfc_tag_id";
    String CARGO_VODIC_QRCODE_TEXT = "driver_qrcode_text";
    String CARGO_TAHAC_QRCODE_TEXT = "truck_qrcode_text";
    String CARGO_NAVES_QRCODE_TEXT = "trailer_qrcode_text";
}
