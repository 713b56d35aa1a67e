/*
 * Names the two local tables and maps each name to its ordered column list, built once when the
 * class initializes. The column lists repeat TableCreate's column order, so a column's position
 * here matches its position in the created table.
 */
package dis.ccsi.pro.entrol.db.table;

import android.util.Log;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * Table’s name
 *
 */
public class TableName {

    /**
     * This tag is used only for the debug log written while the map is filled.
     */
    private static final String TAG = "TableName";

    /**
     * Both names serve as SQL table identifiers in TableCreate and as keys of appTables.
     */
    public static final String PHOTOS_DATA = "photosdata";
    public static final String PHOTOS = "photos";

    /**
     * Public and mutable. The LinkedHashMap keeps insertion order, so iteration gives photosdata
     * before photos. createAppTablesMap fills it when the class loads.
     */
    public static Map<String, List<String>> appTables = new LinkedHashMap<>();

    private static List<String> tables = Arrays.asList(PHOTOS_DATA, PHOTOS);

// --- columns must be in the same order as in dis.ccsi.pro.entrol.db.table.TableCreate ---

    private static List<String> photosDataColumns = Arrays.asList(
            TableColumns.KEY_PRIMARY_ID,
            TableColumns.KEY_PHOTO_SERIES_TOKEN,
            TableColumns.KEY_PHOTO_SERIES_CREATED,
            TableColumns.KEY_PHOTO_SERIES_PHOTO_TOKEN,
            TableColumns.KEY_PHOTO_SERIES_PHOTO_CREATED,
            TableColumns.KEY_PHOTO_NAME,
            TableColumns.KEY_PHOTO_PATH,
            TableColumns.KEY_UPLOAD_STATUS,
            TableColumns.KEY_SYNC_STATUS,
            TableColumns.KEY_SAVED_STATUS,
            TableColumns.KEY_SEND_TYPE,
            TableColumns.KEY_SEND_COUNT,
            TableColumns.KEY_SEND_CREATED,

            //--- SBS data
            TableColumns.KEY_SBS_NFC_ID,
            TableColumns.KEY_SBS_NFC_TEXT,
            TableColumns.KEY_SBS_NFC_TEXT_NAME,
            TableColumns.KEY_OBCH_NFC_ID,
            TableColumns.KEY_OBCH_NFC_TEXT,
            TableColumns.KEY_AREA_NFC_ID,
            TableColumns.KEY_AREA_NFC_TEXT,
            TableColumns.KEY_ZONE_NFC_ID,
            TableColumns.KEY_ZONE_NFC_TEXT,

            TableColumns.KEY_NOTE,
            TableColumns.KEY_ACTION,
            TableColumns.KEY_ACTION_TYPE,

            //--- CAR data
            TableColumns.KEY_CAR_TOKEN,
            TableColumns.KEY_CAR_ID,

            TableColumns.KEY_CAR_NFC_ID,
            TableColumns.KEY_CAR_NFC_TEXT,

            TableColumns.KEY_CAR_ECV,
            TableColumns.KEY_CAR_ECV_IS_OCR,
            TableColumns.KEY_CAR_ECV_IS_ALPR,

            TableColumns.KEY_CAR_ALPR_JSON,

            TableColumns.KEY_CAR_VRATNE_OBALY,
            TableColumns.KEY_CAR_DRIVER_NAME,

            TableColumns.KEY_CAR_VSTUPKA_TOVAR,
            TableColumns.KEY_CAR_TOVAR_QRCODE,
            TableColumns.KEY_CAR_VSTUPKA_SKLAD,
            TableColumns.KEY_CAR_VSTUPKA_SKLAD_ID,

            TableColumns.KEY_CARGO_VODIC_NFC_ID,
            TableColumns.KEY_CARGO_VODIC_NFC_TEXT,
            TableColumns.KEY_CARGO_VODIC_QRCODE_TEXT,

            TableColumns.KEY_CARGO_TAHAC_NFC_ID,
            TableColumns.KEY_CARGO_TAHAC_NFC_TEXT,
            TableColumns.KEY_CARGO_TAHAC_QRCODE_TEXT,

            TableColumns.KEY_CARGO_NAVES_NFC_ID,
            TableColumns.KEY_CARGO_NAVES_NFC_TEXT,
            TableColumns.KEY_CARGO_NAVES_QRCODE_TEXT,

            TableColumns.KEY_EVENT_ID,
            TableColumns.KEY_EVENT_NAME,
            TableColumns.KEY_MODULE_ID,

            TableColumns.KEY_OBJECT_ID,
            TableColumns.KEY_MOBILE_ID,
            TableColumns.KEY_MOBILE_UID
    );

    /**
     * Unlike photosDataColumns, this list holds the count, limit, action_alpr, EXIF and delete
     * columns. It has none of the NFC, car, cargo, event or mobile columns.
     */
    private static List<String> photosColumns = Arrays.asList(
            TableColumns.KEY_PRIMARY_ID,
            TableColumns.KEY_PHOTO_SERIES_TOKEN,
            TableColumns.KEY_PHOTO_SERIES_CREATED,
            TableColumns.KEY_PHOTO_SERIES_PHOTO_TOKEN,
            TableColumns.KEY_PHOTO_SERIES_PHOTO_CREATED,
            TableColumns.KEY_PHOTO_SERIES_PHOTO_COUNT,
            TableColumns.KEY_PHOTO_SERIES_PHOTO_LIMIT_MAX,
            TableColumns.KEY_PHOTO_NAME,
            TableColumns.KEY_PHOTO_PATH,
            TableColumns.KEY_ACTION,
            TableColumns.KEY_ACTION_TYPE,
            TableColumns.KEY_ACTION_ALPR,
            TableColumns.KEY_UPLOAD_STATUS,
            TableColumns.KEY_SYNC_STATUS,
            TableColumns.KEY_SAVED_STATUS,
            TableColumns.KEY_SEND_TYPE,
            TableColumns.KEY_SEND_COUNT,
            TableColumns.KEY_SEND_CREATED,
            TableColumns.KEY_PHOTO_SIZE,
            TableColumns.KEY_PHOTO_ORIENTATION,
            TableColumns.KEY_PHOTO_ORIENTATION_NUMBER,
            TableColumns.KEY_PHOTO_RESOLUTION,
            TableColumns.KEY_PHOTO_GPS,
            TableColumns.KEY_PHOTO_DELETE_PERIOD,
            TableColumns.KEY_PHOTO_DELETE_DATE,
            TableColumns.KEY_CAR_ALPR_JSON
    );

    static {
        // Java runs static initializers in textual order, so this block must stay below the column
        // list fields. Placed above them, it would store null lists in appTables.
        createAppTablesMap();
    }

    /**
     * Fill map of tables and their columns.
     */
    private static void createAppTablesMap() {
        // Arrays.asList lists are fixed-size: a caller reading appTables can set entries, but add
        // or remove throws UnsupportedOperationException. Putting the same key again would replace
        // its list and keep its place in the order.
        appTables.put(PHOTOS_DATA, photosDataColumns);
        appTables.put(PHOTOS, photosColumns);

        // Logs the map's toString, such as {photosdata=[_id, seriesToken, ...], photos=[_id,
        // seriesToken, ...]}.
        Log.d(TAG, "createAppTablesMap, " + appTables);
    }
}
