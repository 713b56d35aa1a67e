/*
 * Holds one photo record and converts it three ways: from a row of a local database cursor
 * (fromCursor), to column values for writing that row back (getContentValues), and to or from JSON
 * through the SerializedName keys. The column names used when reading and writing must stay
 * paired; for example, savedStatus lives in the column saveStatus in both directions. The
 * transient fields (path, upload, sync and saved status, and the send fields) live only in the
 * database. Java serialization and a default Gson skip them, and Lombok leaves them out of equals
 * and hashCode.
 */
package dis.ccsi.pro.entrol.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import dis.ccsi.pro.entrol.app.alpr.AlprResults;
import dis.ccsi.pro.entrol.db.cache.ColumnIndexCache;
import dis.ccsi.pro.entrol.dto.keys.PhotoKeys;

import java.io.Serializable;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Lombok generates the accessors, the builder and toString. Equality compares only the non-static,
 * non-transient fields, so two photos that differ only in path or status flags are equal.
 */
@Getter
@Setter
@Builder
@ToString
@EqualsAndHashCode
public class Photo implements Serializable, PhotoKeys {

	/**
	 * Pins the serialized form's version so stored or passed Photo objects stay readable while the
	 * non-transient fields remain compatible.
	 */
	private static final transient long serialVersionUID = 1L;

	/**
	 * Local database row id.
	 */
	protected int id;
	/**
	 * Series token. The same series token can be shared by one or more photos in the series.
	 */
	@SerializedName("series_token")
	protected String seriesToken;
	/**
	 * Series date created.
	 */
	@SerializedName("photo_device_created")
	protected String seriesCreated;
	/**
	 * Photo token within the series.
	 */
	@SerializedName("series_photo_token")
	protected String seriesPhotoToken;
	/**
	 * Photo date created.
	 */
	@SerializedName("series_photo_created")
	protected String seriesPhotoCreated;
	/**
	 * Count photos in series.
	 */
	@SerializedName("series_photo_count")
	protected int seriesPhotoCount;
	/**
	 * Limit photos in every series.
	 */
	@SerializedName("series_photo_limit_max")
	protected int seriesPhotoLimitMax;

	/**
	 * Photo size.
	 */
	protected String size;
	/**
	 * Name of photo.
	 */
	@SerializedName("name")
	protected String name;
	/**
	 * Local path of photo.
	 */
	protected transient String path;
	/**
	 * Sets action
	 */
	private String action;
	/**
	 * Sets type of action
	 */
	private String actionType;
	/**
	 * Sets flag if photo was applied to alpr or not
	 */
	private String actionAlpr;
	/**
	 * Sets flag if photo was uploaded or not
	 */
	protected transient Integer uploadStatus;
	/**
	 * Sets flag if photo was synced to server or not
	 */
	protected transient Integer syncStatus;
	/**
	 * Sets flag if photo was saved
	 */
	protected transient Integer savedStatus;
	/**
	 * Sets type of send action
	 */
	protected transient String sendType;
	/**
	 * Sets send count
	 */
	protected transient Integer sendCount;
	/**
	 * Sets last send action created date
	 */
	protected transient String sendCreated;
	/**
	 * Orientation naming
	 */
	@SerializedName("orientation")
	protected String orientation;
	/**
	 * Orientation number.
	 */
	@SerializedName("orientation_number")
	protected String orientationNumber;
	/**
	 * Photo resolution.
	 */
	@SerializedName("resolution")
	protected String resolution;
	/**
	 * Geo location from device.
	 */
	@SerializedName("gps")
	protected String gps;

	/**
	 * Together with deleteDate, marks the photo as deleted once both are non-null, as checked by
	 * wasDeleted.
	 */
	@SerializedName("deletePeriod")
	protected String deletePeriod;

	@SerializedName("deleteDate")
	protected String deleteDate;

	/**
	 * Kept in the database as JSON text in the column car_alpr_json and sent under the JSON key
	 * car_alpr_detail.
	 */
	@SerializedName("car_alpr_detail")
	private AlprResults carAlprJson;

	/**
	 * Lombok's builder calls this constructor with every instance field in declaration order.
	 * Adding, removing or reordering a field means changing this parameter list to match, or the
	 * builder will not compile or will assign values to the wrong fields.
	 */
	Photo(
		final int id,
		final String seriesToken,
		final String seriesCreated,
		final String seriesPhotoToken,
		final String seriesPhotoCreated,
		final int seriesPhotoCount,
		final int seriesPhotoLimitMax,
		final String size,
		final String name,
		final String path,
		final String action,
		final String actionType,
		final String actionAlpr,
		final Integer uploadStatus,
		final Integer syncStatus,
		final Integer savedStatus,
		final String sendType,
		final Integer sendCount,
		final String sendCreated,
		final String orientation,
		final String orientationNumber,
		final String resolution,
		final String gps,
		final String deletePeriod,
		final String deleteDate,
		final AlprResults carAlprJson
	) {
		this.id                   = id;
		this.seriesToken          = seriesToken;
		this.seriesCreated        = seriesCreated;
		this.seriesPhotoToken     = seriesPhotoToken;
		this.seriesPhotoCreated   = seriesPhotoCreated;
		this.seriesPhotoCount     = seriesPhotoCount;
		this.seriesPhotoLimitMax  = seriesPhotoLimitMax;
		this.size                 = size;
		this.name                 = name;
		this.path                 = path;
		this.action               = action;
		this.actionType           = actionType;
		this.actionAlpr           = actionAlpr;
		this.uploadStatus         = uploadStatus;
		this.syncStatus           = syncStatus;
		this.savedStatus          = savedStatus;
		this.sendType             = sendType;
		this.sendCount            = sendCount;
		this.sendCreated          = sendCreated;
		this.orientation          = orientation;
		this.orientationNumber    = orientationNumber;
		this.resolution           = resolution;
		this.gps                  = gps;
		this.deletePeriod         = deletePeriod;
		this.deleteDate           = deleteDate;
		this.carAlprJson = carAlprJson;
	}

	/**
	 * Builds a Photo from the row the cursor currently points at, so the caller must have moved
	 * the cursor onto a valid row first. Each column index is looked up by name through the shared
	 * cache, so a column missing from the query makes getColumnIndex report it as absent instead
	 * of matching a position.
	 */
	public static Photo fromCursor(final ColumnIndexCache cache, final Cursor cursor) {
		final int id                     = cursor.getInt(cache.getColumnIndex(cursor, "_id"));
		final String seriesToken         = cursor.getString(cache.getColumnIndex(cursor, "seriesToken"));
		final String seriesCreated       = cursor.getString(cache.getColumnIndex(cursor, "seriesCreated"));
		final String seriesPhotoToken    = cursor.getString(cache.getColumnIndex(cursor, "seriesPhotoToken"));
		final String seriesPhotoCreated  = cursor.getString(cache.getColumnIndex(cursor, "seriesPhotoCreated"));
		// The count and limit are boxed here, but the builder unboxes them back into int fields.
		final Integer seriesPhotoCount   = cursor.getInt(cache.getColumnIndex(cursor, "seriesPhotoCount"));
		final Integer seriesPhotoLimitMax = cursor.getInt(cache.getColumnIndex(cursor, "seriesPhotoLimitMax"));
		final String name                = cursor.getString(cache.getColumnIndex(cursor, "name"));
		final String path                = cursor.getString(cache.getColumnIndex(cursor, "path"));
		final String action              = cursor.getString(cache.getColumnIndex(cursor, "action"));
		final String actionType          = cursor.getString(cache.getColumnIndex(cursor, "action_type"));
		final String actionAlpr          = cursor.getString(cache.getColumnIndex(cursor, "action_alpr"));
		// Status and send count are read as primitives, so a Photo loaded here always has non-null
		// values for them, while one made through the builder may leave them null.
		final int uploadStatus           = cursor.getInt(cache.getColumnIndex(cursor, "uploadStatus"));
		final int syncStatus             = cursor.getInt(cache.getColumnIndex(cursor, "syncStatus"));
		// Reads the column saveStatus, the same key getContentValues writes, even though the field
		// is named savedStatus.
		final int savedStatus            = cursor.getInt(cache.getColumnIndex(cursor, "saveStatus"));
		final String sendType            = cursor.getString(cache.getColumnIndex(cursor, "send_type"));
		final int sendCount              = cursor.getInt(cache.getColumnIndex(cursor, "send_count"));
		final String sendCreated         = cursor.getString(cache.getColumnIndex(cursor, "send_created"));
		final String size                = cursor.getString(cache.getColumnIndex(cursor, "size"));
		final String orientation         = cursor.getString(cache.getColumnIndex(cursor, "orientation"));
		final String orientationNumber   = cursor.getString(cache.getColumnIndex(cursor, "orientationNumber"));
		final String resolution          = cursor.getString(cache.getColumnIndex(cursor, "resolution"));
		final String gps                 = cursor.getString(cache.getColumnIndex(cursor, "gps"));
		final String deletePeriod        = cursor.getString(cache.getColumnIndex(cursor, "deletePeriod"));
		final String deleteDate          = cursor.getString(cache.getColumnIndex(cursor, "deleteDate"));
		// Holds the serialized ALPR results. A null column yields a null carAlprJson, because
		// Gson's fromJson returns null for null input.
		final String carAlprJsonText = cursor.getString(cache.getColumnIndex(cursor, "car_alpr_json"));

		return Photo.builder()
			.id(id)
			.seriesToken(seriesToken)
			.seriesCreated(seriesCreated)
			.seriesPhotoToken(seriesPhotoToken)
			.seriesPhotoCreated(seriesPhotoCreated)
			.seriesPhotoCount(seriesPhotoCount)
			.seriesPhotoLimitMax(seriesPhotoLimitMax)
			.name(name)
			.path(path)
			.uploadStatus(uploadStatus)
			.action(action)
			.actionType(actionType)
			.actionAlpr(actionAlpr)
			.syncStatus(syncStatus)
			.savedStatus(savedStatus)
			.sendType(sendType)
			.sendCount(sendCount)
			.sendCreated(sendCreated)
			.size(size)
			.orientation(orientation)
			.orientationNumber(orientationNumber)
			.resolution(resolution)
			.gps(gps)
			.deletePeriod(deletePeriod)
			.deleteDate(deleteDate)
			.carAlprJson(new Gson().fromJson(carAlprJsonText, AlprResults.class))
			.build();
	}

	/**
	 * Returns the values for inserting or updating this photo's row. The id is not included, so
	 * these values never set or change the row's _id. Every other stored column is written,
	 * including nulls, so an update with these values overwrites unset fields with NULL.
	 */
	public ContentValues getContentValues() {
		final ContentValues values = new ContentValues();

		values.put("seriesToken", seriesToken);
		values.put("seriesCreated", seriesCreated);
		values.put("seriesPhotoToken", seriesPhotoToken);
		values.put("seriesPhotoCreated", seriesPhotoCreated);
		values.put("seriesPhotoCount", seriesPhotoCount);
		values.put("seriesPhotoLimitMax", seriesPhotoLimitMax);
		values.put("name", name);
		values.put("path", path);
		values.put("action", action);
		values.put("action_type", actionType);
		values.put("action_alpr", actionAlpr);
		// The boxed status fields may be null for builder-made photos, in which case the column is
		// written as NULL.
		values.put("uploadStatus", uploadStatus);
		values.put("syncStatus", syncStatus);
		values.put("saveStatus", savedStatus);
		values.put("send_type", sendType);
		values.put("send_count", sendCount);
		values.put("send_created", sendCreated);
		values.put("size", size);
		values.put("orientation", orientation);
		values.put("orientationNumber", orientationNumber);
		values.put("resolution", resolution);
		values.put("gps", gps);
		values.put("deletePeriod", deletePeriod);
		values.put("deleteDate", deleteDate);
		// A null carAlprJson is written as the text "null", which fromCursor's fromJson turns back
		// into null, so the value survives a write and read unchanged.
		values.put("car_alpr_json", new Gson().toJson(carAlprJson));

		return values;
	}

	/**
	 * Check if photo was deleted.
	 *
	 * @return true when both delete period and delete date are set
	 */
	public boolean wasDeleted() {
		// Both fields are needed: a photo with only a delete period, or only a delete date, counts
		// as not deleted.
		return deletePeriod != null && deleteDate != null;
	}
}
