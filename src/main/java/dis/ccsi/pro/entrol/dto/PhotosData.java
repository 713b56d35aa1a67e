/*
 * Maps one photo-series record between three forms: a local SQLite row, read by fromCursor and
 * written by getContentValues, and a Gson JSON payload shaped by the @SerializedName keys on the
 * fields. Lombok generates the accessors and the builder that fromCursor uses to put the object
 * together. The database column names and the JSON keys often differ for the same field, so each
 * direction keeps its own mapping, and a renamed column must be changed in both methods. Fields
 * marked transient are kept in the database row but left out of both JSON and Java serialization.
 */
package dis.ccsi.pro.entrol.dto;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import dis.ccsi.pro.entrol.app.alpr.AlprResults;
import dis.ccsi.pro.entrol.db.Photo;
import dis.ccsi.pro.entrol.db.cache.ColumnIndexCache;
import dis.ccsi.pro.entrol.dto.keys.PhotoDataKeys;

import java.io.Serializable;
import java.util.List;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class PhotosData implements Serializable, PhotoDataKeys {
    /**
     * Version number checked when a Java-serialized instance is read back; it has to change if the
     * serialized form of the class changes incompatibly.
     */
    private static transient final long serialVersionUID = 1L;

    private int id;

    @SerializedName(value = "series_token")
    private String seriesToken;

    @SerializedName(value = "series_token_created")
    private String seriesCreated;

    @SerializedName(value = "sbs_nfc_tag_id")
    private String sbsNfcTagId;

    @SerializedName(value = "sbs_nfc_tag_text")
    private String sbsNfcTagText;

    @SerializedName(value = "sbs_nfc_tag_text_name")
    private String sbsNfcTagTextName;

    @SerializedName(value = "obch_nfc_tag_id")
    private String obchNfcTagId;

    @SerializedName(value = "obch_nfc_tag_text")
    private String obchNfcTagText;

    @SerializedName(value = "area_nfc_tag_id")
    private String  areaNfcTagId;

    @SerializedName(value = "area_nfc_tag_text")
    private String areaNfcTagText;

    @SerializedName(value = "zone_nfc_tag_id")
    private String zoneNfcTagId;

    @SerializedName(value = "zone_nfc_tag_text")
    private String zoneNfcTagText;

    /**
     * List sent under the "photo" JSON key; neither fromCursor nor getContentValues touches it, so
     * an object built from a cursor has null photos until a caller sets them.
     */
    @SerializedName(value = "photo")
    private List<Photo> photos;

    private String seriesPhotoToken;

    private String seriesPhotoCreated;

    /**
     * The transient fields from here through sendCreated are stored in the row (columns name,
     * path, uploadStatus, syncStatus, saveStatus, send_type, send_count, send_created) but skipped
     * by Gson, which ignores transient fields by default.
     */
    private transient String seriesPhotoName;

    private transient String seriesPhotoPath;

    /**
     * Boxed Integer, so getContentValues writes SQL NULL when a builder call left it unset.
     */
    private transient Integer uploadStatus;

    private transient Integer syncStatus;

    private transient Integer savedStatus;

    private transient String sendType;

    private transient Integer sendCount;

    private transient String sendCreated;

    @SerializedName(value = "note")
    private String note;

    @SerializedName(value = "action")
    private String action;

    @SerializedName(value = "action_type")
    private String actionType;

    @SerializedName(value = "car_token")
    private String carToken;

    @SerializedName(value = "car_id")
    private String carId;

    @SerializedName(value = "car_nfc_tag_id")
    private String carNfcTagId;

    @SerializedName(value = "car_nfc_tag_text")
    private String carNfcTagText;

    @SerializedName(value = "car_ecv")
    private String carEcv;

    @SerializedName(value = "car_ecv_is_ocr")
    private String carEcvIsOcr;

    @SerializedName(value = "car_ecv_is_alpr")
    private String carEcvIsAlpr;

    /**
     * Transient despite the annotation, so it never appears in JSON; it lives only in the
     * database, stored as Gson text in the car_alpr_json column.
     */
    @SerializedName(value = "car_alpr_detail")
    private transient AlprResults carAlprJson;

    @SerializedName(value = "car_vratne_obaly")
    private Integer carVratneObaly;

    @SerializedName(value = "car_driver_name")
    private String carDriverName;

    @SerializedName(value = "car_vstupka_tovar")
    private String carVstupkaTovar;

    @SerializedName(value = "car_tovar_qrcode")
    private String carTovarQrcode;

    @SerializedName(value = "car_vstupka_sklad")
    private String carVstupkaSklad;

    /**
     * JSON key destination_id, while the database column is car_vstupka_sklad_id.
     */
    @SerializedName(value = "destination_id")
    private String carVstupkaSkladId;

    /**
     * The driver, truck and trailer fields below use driver_, truck_ and trailer_ JSON keys, but
     * cargo_vodic_, cargo_tahac_ and cargo_naves_ database columns.
     */
    @SerializedName(value = "driver_nfc_tag_id")
    private String cargoVodicNfcId;

    @SerializedName(value = "driver_nfc_tag_text")
    private String cargoVodicNfcText;

    @SerializedName(value = "driver_qrcode_text")
    private String cargoVodicQrcodeText;

    @SerializedName(value = "truck_nfc_tag_id")
    private String cargoTahacNfcId;

    @SerializedName(value = "truck_nfc_tag_text")
    private String cargoTahacNfcText;

    @SerializedName(value = "truck_qrcode_text")
    private String cargoTahacQrcodeText;

    @SerializedName(value = "trailer_nfc_tag_id")
    private String cargoNavesNfcId;

    @SerializedName(value = "trailer_nfc_tag_text")
    private String cargoNavesNfcText;

    @SerializedName(value = "trailer_qrcode_text")
    private String cargoNavesQrcodeText;

    @SerializedName(value = "event_id")
    private String eventId;

    @SerializedName(value = "event_name")
    private String eventName;

    @SerializedName(value = "module_id")
    private String moduleId;

    @SerializedName(value = "object_id")
    private String objectId;

    @SerializedName(value = "mobile_id")
    private String mobileId;

    @SerializedName(value = "mobile_uid")
    private String mobileUid;

    /**
     * Builds an instance from the cursor's current row, so the caller must first move the cursor
     * onto a row. Each column index is looked up through columnIndexCache, and only car_id is
     * checked for presence before it is read; every other column named here is read
     * unconditionally.
     */
    public static PhotosData fromCursor(ColumnIndexCache columnIndexCache, Cursor cursor) {
        final int id = cursor.getInt(columnIndexCache.getColumnIndex(cursor, "_id"));
        final String seriesToken = cursor.getString(columnIndexCache.getColumnIndex(cursor, "seriesToken"));
        final String seriesCreated = cursor.getString(columnIndexCache.getColumnIndex(cursor, "seriesCreated"));
        final String seriesPhotoToken = cursor.getString(columnIndexCache.getColumnIndex(cursor, "seriesPhotoToken"));
        final String seriesPhotoCreated = cursor.getString(columnIndexCache.getColumnIndex(cursor, "seriesPhotoCreated"));
        final String seriesPhotoName = cursor.getString(columnIndexCache.getColumnIndex(cursor, "name"));
        final String seriesPhotoPath = cursor.getString(columnIndexCache.getColumnIndex(cursor, "path"));
        // Read as int and boxed by the builder, so after fromCursor these status fields and
        // carVratneObaly hold a number and are never null.
        final int uploadStatus = cursor.getInt(columnIndexCache.getColumnIndex(cursor, "uploadStatus"));
        final int syncStatus = cursor.getInt(columnIndexCache.getColumnIndex(cursor, "syncStatus"));
        final int savedStatus = cursor.getInt(columnIndexCache.getColumnIndex(cursor, "saveStatus"));
        final String sendType = cursor.getString(columnIndexCache.getColumnIndex(cursor, "send_type"));
        final int sendCount = cursor.getInt(columnIndexCache.getColumnIndex(cursor, "send_count"));
        final String sendCreated = cursor.getString(columnIndexCache.getColumnIndex(cursor, "send_created"));
        final String sbsNfcTagId = cursor.getString(columnIndexCache.getColumnIndex(cursor, "sbs_nfc_tag_id"));
        final String sbsNfcTagText = cursor.getString(columnIndexCache.getColumnIndex(cursor, "sbs_nfc_tag_text"));
        final String sbsNfcTagTextName = cursor.getString(columnIndexCache.getColumnIndex(cursor, "sbs_nfc_tag_text_name"));
        final String obchNfcTagId = cursor.getString(columnIndexCache.getColumnIndex(cursor, "obch_nfc_tag_id"));
        final String obchNfcTagText = cursor.getString(columnIndexCache.getColumnIndex(cursor, "obch_nfc_tag_text"));
        final String areaNfcTagId = cursor.getString(columnIndexCache.getColumnIndex(cursor, "area_nfc_tag_id"));
        final String areaNfcTagText = cursor.getString(columnIndexCache.getColumnIndex(cursor, "area_nfc_tag_text"));
        final String zoneNfcTagId = cursor.getString(columnIndexCache.getColumnIndex(cursor, "zone_nfc_tag_id"));
        final String zoneNfcTagText = cursor.getString(columnIndexCache.getColumnIndex(cursor, "zone_nfc_tag_text"));
        final String note = cursor.getString(columnIndexCache.getColumnIndex(cursor, "note"));
        final String action = cursor.getString(columnIndexCache.getColumnIndex(cursor, "action"));
        final String actionType = cursor.getString(columnIndexCache.getColumnIndex(cursor, "action_type"));
        final String carToken = cursor.getString(columnIndexCache.getColumnIndex(cursor, "car_token"));
        // car_id is optional in the result set: the cursor's own getColumnIndex returns -1 for an
        // absent column, and then the value falls back to an empty string. Example: a query
        // without car_id yields carId "" rather than null.
        final String carId = cursor.getColumnIndex("car_id") != -1 ? cursor.getString(columnIndexCache.getColumnIndex(cursor, "car_id")) : "";
        // The columns car_nfc_id and car_nfc_text correspond to the JSON keys car_nfc_tag_id and
        // car_nfc_tag_text.
        final String carNfcTagId = cursor.getString(columnIndexCache.getColumnIndex(cursor, "car_nfc_id"));
        final String carNfcTagText = cursor.getString(columnIndexCache.getColumnIndex(cursor, "car_nfc_text"));
        final String carEcv = cursor.getString(columnIndexCache.getColumnIndex(cursor, "car_ecv"));
        final String carEcvIsOcr = cursor.getString(columnIndexCache.getColumnIndex(cursor, "car_ecv_is_ocr"));
        final String carEcvIsAlpr = cursor.getString(columnIndexCache.getColumnIndex(cursor, "car_ecv_is_alpr"));
        // Raw JSON text, parsed into AlprResults in the builder chain below.
        final String carAlprJson = cursor.getString(columnIndexCache.getColumnIndex(cursor, "car_alpr_json"));
        final int carVratneObaly = cursor.getInt(columnIndexCache.getColumnIndex(cursor, "car_vratne_obaly"));
        final String carDriverName = cursor.getString(columnIndexCache.getColumnIndex(cursor, "car_driver_name"));
        final String carVstupkaTovar = cursor.getString(columnIndexCache.getColumnIndex(cursor, "car_vstupka_tovar"));
        final String carTovarQrcode = cursor.getString(columnIndexCache.getColumnIndex(cursor, "car_tovar_qrcode"));
        final String carVstupkaSklad = cursor.getString(columnIndexCache.getColumnIndex(cursor, "car_vstupka_sklad"));
        final String carVstupkaSkladId = cursor.getString(columnIndexCache.getColumnIndex(cursor, "car_vstupka_sklad_id"));
        final String cargoVodicNfcId = cursor.getString(columnIndexCache.getColumnIndex(cursor, "cargo_vodic_nfc_tag_id"));
        final String cargoVodicNfcText = cursor.getString(columnIndexCache.getColumnIndex(cursor, "cargo_vodic_nfc_tag_text"));
        final String cargoVodicQrcodeText = cursor.getString(columnIndexCache.getColumnIndex(cursor, "cargo_vodic_qrcode_text"));
        final String cargoTahacNfcId = cursor.getString(columnIndexCache.getColumnIndex(cursor, "cargo_tahac_nfc_tag_id"));
        final String cargoTahacNfcText = cursor.getString(columnIndexCache.getColumnIndex(cursor, "cargo_tahac_nfc_tag_text"));
        final String cargoTahacQrcodeText = cursor.getString(columnIndexCache.getColumnIndex(cursor, "cargo_tahac_qrcode_text"));
        final String cargoNavesNfcId = cursor.getString(columnIndexCache.getColumnIndex(cursor, "cargo_naves_nfc_tag_id"));
        final String cargoNavesNfcText = cursor.getString(columnIndexCache.getColumnIndex(cursor, "cargo_naves_nfc_tag_text"));
        final String cargoNavesQrcodeText = cursor.getString(columnIndexCache.getColumnIndex(cursor, "cargo_naves_qrcode_text"));
        final String eventId = cursor.getString(columnIndexCache.getColumnIndex(cursor, "event_id"));
        final String eventName = cursor.getString(columnIndexCache.getColumnIndex(cursor, "event_name"));
        final String moduleId = cursor.getString(columnIndexCache.getColumnIndex(cursor, "module_id"));
        // objectId is camelCase in the table, unlike module_id and the other snake_case columns;
        // getContentValues uses the same spelling.
        final String objectId = cursor.getString(columnIndexCache.getColumnIndex(cursor, "objectId"));
        final String mobileId = cursor.getString(columnIndexCache.getColumnIndex(cursor, "mobile_id"));
        final String mobileUid = cursor.getString(columnIndexCache.getColumnIndex(cursor, "mobile_uid"));

        // carAlprJson is parsed with a new Gson instance. Gson returns null both for null text and
        // for the text "null", which getContentValues writes when the field is null, so a missing
        // result comes back as null. Malformed text makes Gson throw a JsonSyntaxException out of
        // this method.
        return PhotosData.builder().id(id).seriesToken(seriesToken).seriesCreated(seriesCreated)
                .seriesPhotoToken(seriesPhotoToken).seriesPhotoCreated(seriesPhotoCreated)
                .seriesPhotoName(seriesPhotoName).seriesPhotoPath(seriesPhotoPath)
                .uploadStatus(uploadStatus).syncStatus(syncStatus).savedStatus(savedStatus)
                .sendType(sendType).sendCount(sendCount).sendCreated(sendCreated)
                .sbsNfcTagId(sbsNfcTagId).sbsNfcTagText(sbsNfcTagText).sbsNfcTagTextName(sbsNfcTagTextName)
                .obchNfcTagId(obchNfcTagId).obchNfcTagText(obchNfcTagText)
                .areaNfcTagId(areaNfcTagId).areaNfcTagText(areaNfcTagText)
                .zoneNfcTagId(zoneNfcTagId).zoneNfcTagText(zoneNfcTagText)
                .note(note).action(action).actionType(actionType)
                .carToken(carToken).carId(carId).carNfcTagId(carNfcTagId).carNfcTagText(carNfcTagText)
                .carEcv(carEcv).carEcvIsOcr(carEcvIsOcr).carEcvIsAlpr(carEcvIsAlpr).carAlprJson(new Gson().fromJson(carAlprJson, AlprResults.class))
                .carVratneObaly(carVratneObaly).carDriverName(carDriverName)
                .carVstupkaTovar(carVstupkaTovar).carTovarQrcode(carTovarQrcode)
                .carVstupkaSklad(carVstupkaSklad).carVstupkaSkladId(carVstupkaSkladId)
                .cargoVodicNfcId(cargoVodicNfcId).cargoVodicNfcText(cargoVodicNfcText).cargoVodicQrcodeText(cargoVodicQrcodeText)
                .cargoTahacNfcId(cargoTahacNfcId).cargoTahacNfcText(cargoTahacNfcText).cargoTahacQrcodeText(cargoTahacQrcodeText)
                .cargoNavesNfcId(cargoNavesNfcId).cargoNavesNfcText(cargoNavesNfcText).cargoNavesQrcodeText(cargoNavesQrcodeText)
                .eventId(eventId).eventName(eventName).moduleId(moduleId).objectId(objectId)
                .mobileId(mobileId).mobileUid(mobileUid).build();
    }

    /**
     * Produces column/value pairs using the same column names fromCursor reads. _id is left out
     * and photos is not stored. Null fields become SQL NULL entries in the map.
     */
    public ContentValues getContentValues() {
        final ContentValues cv = new ContentValues();
        cv.put("seriesToken", seriesToken);
        cv.put("seriesCreated", seriesCreated);
        cv.put("seriesPhotoToken", seriesPhotoToken);
        cv.put("seriesPhotoCreated", seriesPhotoCreated);
        // The photo name and path go to the plain columns name and path, matching fromCursor.
        cv.put("name", seriesPhotoName);
        cv.put("path", seriesPhotoPath);
        cv.put("uploadStatus", uploadStatus);
        cv.put("syncStatus", syncStatus);
        // The column is saveStatus although the field is savedStatus; fromCursor reads the same
        // column.
        cv.put("saveStatus", savedStatus);
        cv.put("send_type", sendType);
        cv.put("send_count", sendCount);
        cv.put("send_created", sendCreated);
        cv.put("sbs_nfc_tag_id", sbsNfcTagId);
        cv.put("sbs_nfc_tag_text", sbsNfcTagText);
        cv.put("sbs_nfc_tag_text_name", sbsNfcTagTextName);
        cv.put("obch_nfc_tag_id", obchNfcTagId);
        cv.put("obch_nfc_tag_text", obchNfcTagText);
        cv.put("area_nfc_tag_id", areaNfcTagId);
        cv.put("area_nfc_tag_text", areaNfcTagText);
        cv.put("zone_nfc_tag_id", zoneNfcTagId);
        cv.put("zone_nfc_tag_text", zoneNfcTagText);
        cv.put("note", note);
        cv.put("action", action);
        cv.put("action_type", actionType);
        cv.put("car_token", carToken);
        // An object read from a cursor without car_id carries "" here, so writing it back stores
        // an empty string rather than NULL.
        cv.put("car_id", carId);
        // The same car_nfc_id/car_nfc_text column names that fromCursor reads, not the JSON key
        // names.
        cv.put("car_nfc_id", carNfcTagId);
        cv.put("car_nfc_text", carNfcTagText);
        cv.put("car_ecv", carEcv);
        cv.put("car_ecv_is_ocr", carEcvIsOcr);
        cv.put("car_ecv_is_alpr", carEcvIsAlpr);
        // Gson's toJson(null) yields the text "null", not SQL NULL, so this column is never NULL
        // after a write from here. Example: carAlprJson unset → column holds "null" → fromCursor
        // parses it back to null.
        cv.put("car_alpr_json", new Gson().toJson(carAlprJson));
        // Integer field, so an unset value is written as NULL.
        cv.put("car_vratne_obaly", carVratneObaly);
        cv.put("car_driver_name", carDriverName);
        cv.put("car_vstupka_tovar", carVstupkaTovar);
        cv.put("car_tovar_qrcode", carTovarQrcode);
        cv.put("car_vstupka_sklad", carVstupkaSklad);
        // Column car_vstupka_sklad_id, which the JSON side sends as destination_id.
        cv.put("car_vstupka_sklad_id", carVstupkaSkladId);
        cv.put("cargo_vodic_nfc_tag_id", cargoVodicNfcId);
        cv.put("cargo_vodic_nfc_tag_text", cargoVodicNfcText);
        cv.put("cargo_vodic_qrcode_text", cargoVodicQrcodeText);
        cv.put("cargo_tahac_nfc_tag_id", cargoTahacNfcId);
        cv.put("cargo_tahac_nfc_tag_text", cargoTahacNfcText);
        cv.put("cargo_tahac_qrcode_text", cargoTahacQrcodeText);
        cv.put("cargo_naves_nfc_tag_id", cargoNavesNfcId);
        cv.put("cargo_naves_nfc_tag_text", cargoNavesNfcText);
        cv.put("cargo_naves_qrcode_text", cargoNavesQrcodeText);
        cv.put("event_id", eventId);
        cv.put("event_name", eventName);
        cv.put("module_id", moduleId);
        // objectId keeps its camelCase column spelling, matching fromCursor.
        cv.put("objectId", objectId);
        cv.put("mobile_id", mobileId);
        cv.put("mobile_uid", mobileUid);
        // A new map is built on each call, so callers may change it without affecting this object.
        return cv;
    }
}
