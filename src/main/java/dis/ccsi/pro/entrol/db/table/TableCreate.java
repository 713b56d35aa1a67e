/*
 * Builds the two CREATE TABLE statements as string constants from TableName and TableColumns
 * names, so the SQL text and the column constants cannot drift apart. Each statement lists its
 * columns in the order that TableName's column lists repeat. Each column but the last ends with a
 * comma inside its string. A new column must keep that comma pattern and also go into TableName at
 * the same position.
 */
package dis.ccsi.pro.entrol.db.table;

public class TableCreate {

    /**
     * This renders as CREATE TABLE photosdata(_id INTEGER PRIMARY KEY,seriesToken
     * TEXT,...,mobile_uid TEXT), with no spaces between columns. SQLite makes an INTEGER PRIMARY
     * KEY column an alias of the rowid, so a row inserted without _id gets the next id
     * automatically. Columns declared INT get integer affinity, while TEXT columns store numbers
     * as text.
     */
    public static final String PHOTOS_DATA = "CREATE TABLE " + TableName.PHOTOS_DATA + "("
            + TableColumns.KEY_PRIMARY_ID + " INTEGER PRIMARY KEY,"
            + TableColumns.KEY_PHOTO_SERIES_TOKEN + " TEXT,"
            + TableColumns.KEY_PHOTO_SERIES_CREATED + " TEXT,"
            + TableColumns.KEY_PHOTO_SERIES_PHOTO_TOKEN + " TEXT,"
            + TableColumns.KEY_PHOTO_SERIES_PHOTO_CREATED + " TEXT,"
            + TableColumns.KEY_PHOTO_NAME + " TEXT,"
            + TableColumns.KEY_PHOTO_PATH + " TEXT,"
            + TableColumns.KEY_UPLOAD_STATUS + " INT,"
            + TableColumns.KEY_SYNC_STATUS + " INT,"
            + TableColumns.KEY_SAVED_STATUS + " INT,"
            + TableColumns.KEY_SEND_TYPE + " TEXT,"
            + TableColumns.KEY_SEND_COUNT + " INT,"
            + TableColumns.KEY_SEND_CREATED + " TEXT,"

            //--- SBS data
            + TableColumns.KEY_SBS_NFC_ID + " TEXT,"
            + TableColumns.KEY_SBS_NFC_TEXT + " TEXT,"
            + TableColumns.KEY_SBS_NFC_TEXT_NAME + " TEXT,"
            + TableColumns.KEY_OBCH_NFC_ID + " TEXT,"
            + TableColumns.KEY_OBCH_NFC_TEXT + " TEXT,"
            + TableColumns.KEY_AREA_NFC_ID + " TEXT,"
            + TableColumns.KEY_AREA_NFC_TEXT + " TEXT,"
            + TableColumns.KEY_ZONE_NFC_ID + " TEXT,"
            + TableColumns.KEY_ZONE_NFC_TEXT + " TEXT,"

            + TableColumns.KEY_NOTE + " TEXT,"
            + TableColumns.KEY_ACTION + " TEXT,"
            + TableColumns.KEY_ACTION_TYPE + " TEXT,"

            //--- CAR data
            + TableColumns.KEY_CAR_TOKEN + " TEXT,"
            + TableColumns.KEY_CAR_ID + " TEXT,"

            + TableColumns.KEY_CAR_NFC_ID + " TEXT,"
            + TableColumns.KEY_CAR_NFC_TEXT + " TEXT,"

            + TableColumns.KEY_CAR_ECV + " TEXT,"
            + TableColumns.KEY_CAR_ECV_IS_OCR + " TEXT,"
            + TableColumns.KEY_CAR_ECV_IS_ALPR + " TEXT,"

            + TableColumns.KEY_CAR_ALPR_JSON + " TEXT,"

            + TableColumns.KEY_CAR_VRATNE_OBALY + " TEXT,"
            + TableColumns.KEY_CAR_DRIVER_NAME + " TEXT,"

            + TableColumns.KEY_CAR_VSTUPKA_TOVAR + " TEXT,"
            + TableColumns.KEY_CAR_TOVAR_QRCODE + " TEXT,"
            + TableColumns.KEY_CAR_VSTUPKA_SKLAD + " TEXT,"
            + TableColumns.KEY_CAR_VSTUPKA_SKLAD_ID + " TEXT,"

            + TableColumns.KEY_CARGO_VODIC_NFC_ID + " TEXT,"
            + TableColumns.KEY_CARGO_VODIC_NFC_TEXT + " TEXT,"
            + TableColumns.KEY_CARGO_VODIC_QRCODE_TEXT + " TEXT,"

            + TableColumns.KEY_CARGO_TAHAC_NFC_ID + " TEXT,"
            + TableColumns.KEY_CARGO_TAHAC_NFC_TEXT + " TEXT,"
            + TableColumns.KEY_CARGO_TAHAC_QRCODE_TEXT + " TEXT,"

            + TableColumns.KEY_CARGO_NAVES_NFC_ID + " TEXT,"
            + TableColumns.KEY_CARGO_NAVES_NFC_TEXT + " TEXT,"
            + TableColumns.KEY_CARGO_NAVES_QRCODE_TEXT + " TEXT,"

            + TableColumns.KEY_EVENT_ID + " TEXT,"
            + TableColumns.KEY_EVENT_NAME + " TEXT,"
            + TableColumns.KEY_MODULE_ID + " TEXT,"

            + TableColumns.KEY_OBJECT_ID + " TEXT,"
            + TableColumns.KEY_MOBILE_ID + " TEXT,"
            + TableColumns.KEY_MOBILE_UID + " TEXT"
            + ")";

    /**
     * Shares the leading series, name, path, status and send columns with photosdata, but orders
     * them differently. Here the action columns sit before the statuses; in photosdata they come
     * after the NFC columns. A column's index therefore differs between the two tables and must be
     * looked up per table. car_alpr_json ends this table without a trailing comma.
     */
    public static final String PHOTOS = "CREATE TABLE " + TableName.PHOTOS + "("
            + TableColumns.KEY_PRIMARY_ID + " INTEGER PRIMARY KEY,"
            + TableColumns.KEY_PHOTO_SERIES_TOKEN + " TEXT,"
            + TableColumns.KEY_PHOTO_SERIES_CREATED + " TEXT,"
            + TableColumns.KEY_PHOTO_SERIES_PHOTO_TOKEN + " TEXT,"
            + TableColumns.KEY_PHOTO_SERIES_PHOTO_CREATED + " TEXT,"
            + TableColumns.KEY_PHOTO_SERIES_PHOTO_COUNT + " TEXT,"
            + TableColumns.KEY_PHOTO_SERIES_PHOTO_LIMIT_MAX + " TEXT,"
            + TableColumns.KEY_PHOTO_NAME + " TEXT,"
            + TableColumns.KEY_PHOTO_PATH + " TEXT,"
            + TableColumns.KEY_ACTION + " TEXT,"
            + TableColumns.KEY_ACTION_TYPE + " TEXT,"
            + TableColumns.KEY_ACTION_ALPR + " TEXT,"
            + TableColumns.KEY_UPLOAD_STATUS + " INT,"
            + TableColumns.KEY_SYNC_STATUS + " INT,"
            + TableColumns.KEY_SAVED_STATUS + " INT,"
            + TableColumns.KEY_SEND_TYPE + " TEXT,"
            + TableColumns.KEY_SEND_COUNT + " INT,"
            + TableColumns.KEY_SEND_CREATED + " TEXT,"
            + TableColumns.KEY_PHOTO_SIZE + " TEXT,"
            + TableColumns.KEY_PHOTO_ORIENTATION + " TEXT,"
            + TableColumns.KEY_PHOTO_ORIENTATION_NUMBER + " TEXT,"
            + TableColumns.KEY_PHOTO_RESOLUTION + " TEXT,"
            + TableColumns.KEY_PHOTO_GPS + " TEXT,"
            + TableColumns.KEY_PHOTO_DELETE_PERIOD + " TEXT,"
            + TableColumns.KEY_PHOTO_DELETE_DATE + " TEXT,"
            + TableColumns.KEY_CAR_ALPR_JSON + " TEXT"
            + ")";
}
