/*
 * Collects the column names of the two local SQLite tables. TableCreate's CREATE statements and
 * TableName's column lists both read these constants, so they spell each column the same way. Some
 * constants belong to both tables and some to only one, as TableCreate shows. KEY_PRIMARY_ID
 * follows Android's _id convention for cursor row ids. Changing a value renames that column
 * everywhere these constants are read.
 */
package dis.ccsi.pro.entrol.db.table;

/**
 *
 * Column name’s
 *
 */
public class TableColumns {
    //--- common params
    public static final String KEY_MODULE_ID = "module_id";
    /**
     * Event and module columns are TEXT columns of the photosdata table only.
     */
    public static final String KEY_EVENT_ID = "event_id";
    public static final String KEY_EVENT_NAME = "event_name";

    //--- PHOTOS RAW ---//
    //--- Cursor ---//
    public static final String KEY_PRIMARY_ID = "_id";
    /**
     * The three status columns are declared INT in both tables, which gives them SQLite integer
     * affinity.
     */
    public static final String KEY_UPLOAD_STATUS = "uploadStatus";
    public static final String KEY_SYNC_STATUS = "syncStatus";
    /**
     * The constant is named SAVED but the stored column name is saveStatus, so queries must use
     * this constant rather than retyping the name.
     */
    public static final String KEY_SAVED_STATUS = "saveStatus";

    //--- Table Photos ---//
    public static final String KEY_PHOTO_SERIES_TOKEN = "seriesToken";
    public static final String KEY_PHOTO_SERIES_CREATED = "seriesCreated";
    public static final String KEY_PHOTO_SERIES_PHOTO_TOKEN = "seriesPhotoToken";
    public static final String KEY_PHOTO_SERIES_PHOTO_CREATED = "seriesPhotoCreated";
    /**
     * Count and limit exist only in the photos table and are declared TEXT, so numbers written to
     * them are stored as text and SQL sorting on them is textual, putting '10' before '9'.
     */
    public static final String KEY_PHOTO_SERIES_PHOTO_COUNT = "seriesPhotoCount";
    public static final String KEY_PHOTO_SERIES_PHOTO_LIMIT_MAX = "seriesPhotoLimitMax";
    public static final String KEY_PHOTO_NAME = "name";
    public static final String KEY_PHOTO_PATH = "path";
    public static final String KEY_ACTION = "action";
    public static final String KEY_ACTION_TYPE = "action_type";
    public static final String KEY_ACTION_ALPR = "action_alpr";

    // only for STORING photo
    public static final String KEY_SEND_TYPE = "send_type";
    /**
     * send_count is the one send column declared INT; send_type and send_created are TEXT in both
     * tables.
     */
    public static final String KEY_SEND_COUNT = "send_count";
    public static final String KEY_SEND_CREATED = "send_created";

    // photo EXIF information
    public static final String KEY_PHOTO_SIZE = "size";
    /**
     * The EXIF columns appear only in the photos table, all as TEXT, orientationNumber included.
     */
    public static final String KEY_PHOTO_ORIENTATION = "orientation";
    public static final String KEY_PHOTO_ORIENTATION_NUMBER = "orientationNumber";
    public static final String KEY_PHOTO_RESOLUTION = "resolution";
    public static final String KEY_PHOTO_GPS = "gps";

    // delete mechanism
    public static final String KEY_PHOTO_DELETE_PERIOD = "deletePeriod";
    public static final String KEY_PHOTO_DELETE_DATE = "deleteDate";

    /**
     * car_alpr_json is the one car column present in both tables: last in photos, after the ECV
     * columns in photosdata.
     */
    public static final String KEY_CAR_ALPR_JSON = "car_alpr_json";

    //--- PHOTOS DATA ---//
    public static final String KEY_OBJECT_ID = "objectId";
    /**
     * objectId and the mobile ids close the photosdata table and are absent from photos.
     */
    public static final String KEY_MOBILE_ID = "mobile_id";
    public static final String KEY_MOBILE_UID = "mobile_uid";

    /**
     * NFC tag columns come in id/text pairs; only sbs has an extra text_name column.
     */
    public static final String KEY_SBS_NFC_ID = "sbs_nfc_tag_id";
    public static final String KEY_SBS_NFC_TEXT = "sbs_nfc_tag_text";
    public static final String KEY_SBS_NFC_TEXT_NAME = "sbs_nfc_tag_text_name";
    public static final String KEY_OBCH_NFC_ID = "obch_nfc_tag_id";
    public static final String KEY_OBCH_NFC_TEXT = "obch_nfc_tag_text";
    public static final String KEY_AREA_NFC_ID = "area_nfc_tag_id";
    public static final String KEY_AREA_NFC_TEXT = "area_nfc_tag_text";
    public static final String KEY_ZONE_NFC_ID = "zone_nfc_tag_id";
    public static final String KEY_ZONE_NFC_TEXT = "zone_nfc_tag_text";


    /**
     * The car and cargo columns below exist only in photosdata, all as TEXT, so flags such as
     * car_ecv_is_ocr hold text, not integers.
     */
    public static final String KEY_CAR_TOKEN = "car_token";
    public static final String KEY_CAR_ID = "car_id";
    public static final String KEY_CAR_NFC_ID = "car_nfc_id";
    public static final String KEY_CAR_NFC_TEXT = "car_nfc_text";
    public static final String KEY_CAR_ECV = "car_ecv";
    public static final String KEY_CAR_ECV_IS_OCR = "car_ecv_is_ocr";
    public static final String KEY_CAR_ECV_IS_ALPR = "car_ecv_is_alpr";

    public static final String KEY_CAR_VRATNE_OBALY = "car_vratne_obaly";
    public static final String KEY_CAR_DRIVER_NAME = "car_driver_name";

    public static final String KEY_CAR_VSTUPKA_TOVAR = "car_vstupka_tovar";
    public static final String KEY_CAR_TOVAR_QRCODE = "car_tovar_qrcode";
    public static final String KEY_CAR_VSTUPKA_SKLAD = "car_vstupka_sklad";
    public static final String KEY_CAR_VSTUPKA_SKLAD_ID = "car_vstupka_sklad_id";

    public static final String KEY_CARGO_VODIC_NFC_ID = "cargo_vodic_nfc_tag_id";
    public static final String KEY_CARGO_VODIC_NFC_TEXT = "cargo_vodic_nfc_tag_text";
    public static final String KEY_CARGO_VODIC_QRCODE_TEXT = "cargo_vodic_qrcode_text";
    public static final String KEY_CARGO_TAHAC_NFC_ID = "cargo_tahac_nfc_tag_id";
    public static final String KEY_CARGO_TAHAC_NFC_TEXT = "cargo_tahac_nfc_tag_text";
    public static final String KEY_CARGO_TAHAC_QRCODE_TEXT = "cargo_tahac_qrcode_text";
    public static final String KEY_CARGO_NAVES_NFC_ID = "cargo_naves_nfc_tag_id";
    public static final String KEY_CARGO_NAVES_NFC_TEXT = "cargo_naves_nfc_tag_text";
    public static final String KEY_CARGO_NAVES_QRCODE_TEXT = "cargo_naves_qrcode_text";

    // others
    public static final String KEY_NOTE = "note";
}
