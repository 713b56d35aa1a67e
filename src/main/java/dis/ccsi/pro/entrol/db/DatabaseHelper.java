/*
 * Keeps the app's local SQLite store of photo series and their per-photo records, and all the
 * reads, status updates and deletes done on it. The database is owned by a single lazily built
 * helper, but almost all row access goes through the photos content provider via the context's
 * ContentResolver, not through the helper's own SQLiteDatabase. Two tables are kept in step:
 * photosdata holds a series' collected data per photo, and photos holds file metadata per image,
 * both keyed by seriesToken and seriesPhotoToken. Upload, sync and save status columns drive which
 * rows are listed, reset, renumbered or deleted. getInstance must run before the static export
 * methods, since it sets the shared context and package name they read.
 */
package dis.ccsi.pro.entrol.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;

import dis.ccsi.pro.entrol.R;
import dis.ccsi.pro.entrol.api.internal.InternalSettings;
import dis.ccsi.pro.entrol.api.internal.IsDatabase;
import dis.ccsi.pro.entrol.app.alpr.AlprResults;
import dis.ccsi.pro.entrol.app.enums.PhotoEnum;
import dis.ccsi.pro.entrol.app.otto.events.OnPhotoDataEvent;
import dis.ccsi.pro.entrol.app.otto.events.OnPhotoEvent;
import dis.ccsi.pro.entrol.app.utils.FileUtils;
import dis.ccsi.pro.entrol.app.utils.ShareUtils;
import dis.ccsi.pro.entrol.datasync.provider.PhotosProvider;
import dis.ccsi.pro.entrol.datasync.query.Query;
import dis.ccsi.pro.entrol.db.cache.ColumnIndexCache;
import dis.ccsi.pro.entrol.db.table.TableName;
import dis.ccsi.pro.entrol.dto.PhotosData;
import dis.ccsi.pro.entrol.dto.ResponsePhotos;
import dis.ccsi.pro.entrol.dto.enums.Status;
import dis.ccsi.pro.entrol.dto.response.ResponsePhotoData;
import dis.ccsi.pro.entrol.exceptions.DateFormatConstant;
import dis.ccsi.pro.entrol.fragmnets.enums.FragmentTag;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import timber.log.Timber;

/**
 * Built once through getInstance; the constructor opens the database and then checks every table's
 * columns. If a column is missing, both tables are dropped and recreated.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String CLASS_TAG = DatabaseHelper.class.getSimpleName();

    /**
     * Empty until the first getInstance call fills it from the application context. The export and
     * settings methods build file paths from it.
     */
    private static String PACKAGE_NAME = "";

    private static final String DATABASE_NAME = "entrol.db";

    /**
     * Caps how many rows loadAllPhotos turns into objects. Rows past this count in the chosen
     * order are never read.
     */
    private static final int LIMIT_GALLERY_PHOTOS = 600;
    /**
     * Caps how many rows loadAllPhotosData returns. With 250 rows, only the first 100 in sort
     * order come back.
     */
    private static final int LIMIT_GALLERY_PHOTOS_DATA = 100;

    /**
     * Passed to SQLiteOpenHelper. checkDbTables also calls onUpgrade directly, so a schema
     * mismatch rebuilds the tables without this number changing.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * The one helper that getInstance creates and hands out, so every caller shares the same open
     * helper.
     */
    private static DatabaseHelper mInstance = null;
    /**
     * Holds the context from the first getInstance call. Every query, update, delete and toast in
     * this class goes through it.
     */
    private static Context mContext = null;

    /**
     * Only the first call builds the helper and records its context and package name. Later calls
     * return that helper and ignore their ctx argument.
     */
    public static DatabaseHelper getInstance(Context ctx) {

        if (mInstance == null) {
            mContext = ctx;
            PACKAGE_NAME = ctx.getApplicationContext().getPackageName();
            // The helper gets the application context, so the database is not tied to the calling
            // screen.
            mInstance = new DatabaseHelper(ctx.getApplicationContext());

        }

        return mInstance;
    }

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

        Timber.d("DatabaseHelper constructor");

        // Opening the database here makes SQLiteOpenHelper run onCreate when the file is new,
        // before checkDbTables reads the tables.
        getReadableDatabase();

        String databasePath = context.getDatabasePath(DATABASE_NAME).getPath();
        Timber.i("databasePath: " + databasePath);

        // Runs on every helper creation, so a schema that lacks any expected column is rebuilt at
        // startup, with its data lost.
        checkDbTables();
    }

    /**
     * v databaze vytvaram tabulky
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        // Runs only when the database file does not exist yet. The two tables share the series and
        // status columns that the queries and deletes below filter on.
        Timber.d("onCreate - vytvaranie tabul");

        // Tabulka zo vsetkymi udajmi, fotografiami a action
        db.execSQL("CREATE TABLE photosdata(_id INTEGER PRIMARY KEY,"
                + "seriesToken TEXT,"
                + "seriesCreated TEXT,"
                + "seriesPhotoToken TEXT,"
                + "seriesPhotoCreated TEXT,"
                + "name TEXT,"
                + "path TEXT,"
                + "uploadStatus INT,"
                + "syncStatus INT,"
                + "saveStatus INT,"

                + "send_type TEXT,"
                + "send_count INT,"
                + "send_created TEXT,"

                + "sbs_nfc_tag_id TEXT,"
                + "sbs_nfc_tag_text TEXT,"
                + "sbs_nfc_tag_text_name TEXT,"

                + "obch_nfc_tag_id TEXT,"
                + "obch_nfc_tag_text TEXT,"

                + "area_nfc_tag_id TEXT,"
                + "area_nfc_tag_text TEXT,"
                + "zone_nfc_tag_id TEXT,"
                + "zone_nfc_tag_text TEXT,"
                + "note TEXT,"
                + "action TEXT,"
                + "action_type TEXT,"

                + "car_token TEXT,"
                + "car_id TEXT,"
                + "car_nfc_id TEXT,"
                + "car_nfc_text TEXT,"
                + "car_ecv TEXT,"
                + "car_ecv_is_ocr TEXT,"
                + "car_ecv_is_alpr TEXT,"
                + "car_alpr_json TEXT,"
                + "car_vratne_obaly TEXT,"
                + "car_driver_name TEXT,"
                + "car_vstupka_tovar TEXT,"
                + "car_tovar_qrcode TEXT,"
                + "car_vstupka_sklad TEXT,"
                + "car_vstupka_sklad_id TEXT,"

                + "cargo_vodic_nfc_tag_id TEXT,"
                + "cargo_vodic_nfc_tag_text TEXT,"
                + "cargo_vodic_qrcode_text TEXT,"
                + "cargo_tahac_nfc_tag_id TEXT,"
                + "cargo_tahac_nfc_tag_text TEXT,"
                + "cargo_tahac_qrcode_text TEXT,"
                + "cargo_naves_nfc_tag_id TEXT,"
                + "cargo_naves_nfc_tag_text TEXT,"
                + "cargo_naves_qrcode_text TEXT,"

                + "event_id TEXT,"
                + "event_name TEXT,"

                + "module_id TEXT,"
                + "objectId TEXT,"
                + "mobile_id TEXT,"
                + "mobile_uid TEXT"
            +")");

        // Tabulky fotografii
        db.execSQL("CREATE TABLE photos(_id INTEGER PRIMARY KEY,"
                + "seriesToken TEXT,"
                + "seriesCreated TEXT,"
                + "seriesPhotoToken TEXT,"
                + "seriesPhotoCreated TEXT,"
                + "seriesPhotoCount TEXT,"
                + "seriesPhotoLimitMax TEXT,"
                + "name TEXT,"
                + "path TEXT,"
                + "action TEXT,"
                + "action_type TEXT,"
                + "action_alpr TEXT,"
                + "uploadStatus INT,"
                + "syncStatus INT,"
                + "saveStatus INT,"

                + "send_type TEXT,"
                + "send_count INT,"
                + "send_created TEXT,"

                + "size TEXT,"
                + "orientation TEXT,"
                + "orientationNumber TEXT,"
                + "resolution TEXT,"
                + "gps TEXT,"
                + "deletePeriod TEXT,"
                + "deleteDate TEXT,"

                + "car_alpr_json TEXT"
            +")");
    }

    /**
     * Drops both tables and recreates them through onCreate, so every stored row is lost.
     * checkDbTables calls this directly when a table check fails, as well as SQLiteOpenHelper on a
     * version change.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(CLASS_TAG, "Upgrading database from version " + oldVersion + " to " + newVersion
                + ", which will destroy all old data");

        Timber.d("onUpgrade - DROP TABLE photos");
        Timber.d("onUpgrade - DROP TABLE photosdata");

        // Both tables are dropped even if only one changed, so they are always rebuilt together.
        db.execSQL("DROP TABLE IF EXISTS photosdata");
        db.execSQL("DROP TABLE IF EXISTS photos");
        onCreate(db);
    }


    /**
     * Returns null, not an empty list, when the provider gives no cursor or no rows. At most
     * LIMIT_GALLERY_PHOTOS_DATA rows are returned, taken from the top of the chosen order.
     */
    public List<PhotosData> loadAllPhotosData(final Query.Order order) {
        // A null order falls back to newest id first, so the cap keeps the most recent rows by
        // default.
        Query.Order ord = order == null ? Query.Order.ID_DESC : order;

        Cursor cursor = mContext.getContentResolver().query(PhotosProvider.CONTENT_URI_PHOTOS_DATA,
                null, null, null, ord.getVal());

        List<PhotosData> photosData = null;

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                photosData = new ArrayList<>();
                // Caches column indexes across rows, so each column name is looked up only once
                // per cursor. It is cleared once the rows are read.
                ColumnIndexCache cache = new ColumnIndexCache();

                // When the cursor has more rows than the cap, the loop steps exactly cap times.
                // The getCount check guarantees that every moveToNext call lands on a row.
                if (cursor.getCount() > LIMIT_GALLERY_PHOTOS_DATA) {
                    for (int i = 0; i < LIMIT_GALLERY_PHOTOS_DATA; i++) {
                        cursor.moveToNext();
                        PhotosData data = PhotosData.fromCursor(cache, cursor);
                        photosData.add(data);
                    }
                } else {
                    while (cursor.moveToNext()) {
                        PhotosData data = PhotosData.fromCursor(cache, cursor);
                        photosData.add(data);
                    }
                }
                cache.clear();
            }
        } else {
            Log.w(CLASS_TAG, "loadAllPhotosData, photosData are empty!");
        }

        // Runs on every path, including when the cursor is null, which closeCursor tolerates.
        closeCursor(cursor);

        return photosData;
    }

    /**
     * Always returns a list, empty when nothing is found. filterFileExists must be non-null,
     * because it is unboxed in the filter test. At most LIMIT_GALLERY_PHOTOS rows are read.
     */
    public List<Photo> loadAllPhotos(final Query.Order order, final Boolean filterFileExists) {
        List<Photo> photos = new ArrayList<>();
        Query.Order ord = order == null ? Query.Order.ID_DESC : order;

        Cursor cursor = mContext.getContentResolver().query(PhotosProvider.CONTENT_URI_PHOTOS,
                null, null, null, ord.getVal());

        if (cursor != null && cursor.getCount() > 0) {
            ColumnIndexCache cache = new ColumnIndexCache();

            // The cap applies to rows read, not to photos kept. With 700 rows and 50 missing files
            // among the first 600, 550 photos are returned, and rows 601 to 700 are never checked.
            if (cursor.getCount() > LIMIT_GALLERY_PHOTOS) {
                for (int i = 0; i < LIMIT_GALLERY_PHOTOS; i++) {
                    cursor.moveToNext();
                    Photo photo = Photo.fromCursor(cache, cursor);
                    // pri kontrole pridam len fotky, ktorych subor existuje
                    if (!filterFileExists || FileUtils.exist(new File(photo.getPath()))) {
                        photos.add(photo);
                    }
                }
            } else {
                while (cursor.moveToNext()) {
                    Photo photo = Photo.fromCursor(cache, cursor);
                    // With filtering off, every row is kept; with it on, only rows whose path
                    // points to an existing file are kept.
                    if (!filterFileExists || FileUtils.exist(new File(photo.getPath()))) {
                        photos.add(photo);
                    }
                }
            }
            cache.clear();
        } else {
            Log.w(CLASS_TAG, "loadAllPhotos, photos are empty!");
        }

        closeCursor(cursor);

        return photos;
    }

    /**
     * Returns null when no row has this _id. Because _id is the primary key, at most one row
     * matches, and the loop keeps the last row read.
     */
    public PhotosData findPhotosDataById(final long id) {

        String sId = String.valueOf(id);

        String where = "_id = ? ";

        String[] whereArgs = {sId};

        Cursor cursor = mContext.getContentResolver().query(PhotosProvider.CONTENT_URI_PHOTOS_DATA,
                null, where, whereArgs, null);

        PhotosData photoData = null;

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                ColumnIndexCache cache = new ColumnIndexCache();
                while (cursor.moveToNext()) {
                    photoData = PhotosData.fromCursor(cache, cursor);
                    Timber.d("findPhotosDataById, photosData: " + photoData);
                }
                cache.clear();
            }
        } else {
            Log.w(CLASS_TAG, "findPhotosDataById, photosData are empty!");
        }

        closeCursor(cursor);

        return photoData;
    }

    /**
     * Returns every photosdata row of the series in the given order, or newest id first when order
     * is null. Returns null, not an empty list, when none match.
     */
    public List<PhotosData> findPhotosDataBySeriesToken(final String seriesToken, final Query.Order order) {
        String where = "seriesToken = ? ";

        String[] whereArgs = {seriesToken};

        String ordersrt = order != null ? order.getVal() : Query.Order.ID_DESC.getVal();

        Cursor cursor = mContext.getContentResolver().query(PhotosProvider.CONTENT_URI_PHOTOS_DATA,
                null, where, whereArgs, ordersrt);

        List<PhotosData> photosData = null;

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                photosData = new ArrayList<>();
                ColumnIndexCache cache = new ColumnIndexCache();
                while (cursor.moveToNext()) {
                    PhotosData data = PhotosData.fromCursor(cache, cursor);
                    photosData.add(data);

                    Timber.d("findPhotosDataBySeriesToken, photosData: " + data);
                }
                cache.clear();
            }
        } else {
            Log.w(CLASS_TAG, "findPhotosDataBySeriesToken, photosData are empty!");
        }

        closeCursor(cursor);

        return photosData;
    }

    /**
     * Each non-null filter adds one condition and one argument, joined by AND. With a token and a
     * sync status, the selection is "seriesPhotoToken = ?  AND syncStatus = ? " and the arguments
     * are [token, sync value]. Returns null when nothing matches.
     */
    public List<PhotosData> findPhotosDataBySeriesPhotoToken(final String seriesPhotoToken,
                                                             final Status.Upload uploadStatus,
                                                             final Status.Sync syncStatus,
                                                             final Status.Save saveStatus,
                                                             final Query.Order order) {

        StringBuilder where = new StringBuilder();
        List<String> whereParams = new ArrayList<>();

        if (seriesPhotoToken != null) {
            where.append("seriesPhotoToken = ? ");
            whereParams.add(seriesPhotoToken);
        }
        if (uploadStatus != null) {
            // The check is on the argument list rather than the builder, which works because each
            // appended condition adds exactly one argument.
            if (!whereParams.isEmpty()) {
                where.append(" AND ");
            }
            where.append("uploadStatus = ? ");
            whereParams.add(uploadStatus.stringValue());
        }
        if (syncStatus != null) {
            if (!whereParams.isEmpty()) {
                where.append(" AND ");
            }
            where.append("syncStatus = ? ");
            whereParams.add(syncStatus.stringValue());
        }
        if (saveStatus != null) {
            if (!whereParams.isEmpty()) {
                where.append(" AND ");
            }
            where.append("saveStatus = ? ");
            whereParams.add(saveStatus.stringValue());
        }

        String selection = where.toString();
        // The argument array is sized from the collected parameters, so it matches the
        // placeholders in count and order.
        String[] selectionArgs = new String[whereParams.size()];
        whereParams.toArray(selectionArgs);

        String ordersrt = order != null ? order.getVal() : Query.Order.ID_DESC.getVal();

        Cursor cursor = mContext.getContentResolver().query(PhotosProvider.CONTENT_URI_PHOTOS_DATA,
                null, selection, selectionArgs, ordersrt);

        List<PhotosData> photoDatas = null;

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                photoDatas = new ArrayList<>();
                ColumnIndexCache cache = new ColumnIndexCache();
                while (cursor.moveToNext()) {
                    PhotosData photosData = PhotosData.fromCursor(cache, cursor);
                    photoDatas.add(photosData);

                    Timber.d("findPhotosDataBySeriesPhotoToken, photosData: " + photosData);
                }
                cache.clear();
            }
        } else {
            Log.w(CLASS_TAG, "findPhotosDataBySeriesPhotoToken, photosData are empty!");
        }

        closeCursor(cursor);

        return photoDatas;
    }
    
    /**
     * Builds the same AND-joined selection as findPhotosDataBySeriesPhotoToken, but runs it on the
     * photos table. It does not check whether files exist, and returns null when no row matches.
     */
    public List<Photo> findPhotosBySeriesPhotoToken(final String seriesPhotoToken,
                                                    final Status.Upload uploadStatus,
                                                    final Status.Sync syncStatus,
                                                    final Status.Save saveStatus,
                                                    final Query.Order order) {

        StringBuilder where = new StringBuilder();
        List<String> whereParams = new ArrayList<>();

        if (seriesPhotoToken != null) {
            where.append("seriesPhotoToken = ? ");
            whereParams.add(seriesPhotoToken);
        }
        if (uploadStatus != null) {
            if (!whereParams.isEmpty()) {
                where.append(" AND ");
            }
            where.append("uploadStatus = ? ");
            whereParams.add(uploadStatus.stringValue());
        }
        if (syncStatus != null) {
            if (!whereParams.isEmpty()) {
                where.append(" AND ");
            }
            where.append("syncStatus = ? ");
            whereParams.add(syncStatus.stringValue());
        }
        if (saveStatus != null) {
            if (!whereParams.isEmpty()) {
                where.append(" AND ");
            }
            where.append("saveStatus = ? ");
            whereParams.add(saveStatus.stringValue());
        }

        String selection = where.toString();
        String[] selectionArgs = new String[whereParams.size()];
        whereParams.toArray(selectionArgs);

        String ordersrt = order != null ? order.getVal() : Query.Order.ID_DESC.getVal();

        Cursor cursor = mContext.getContentResolver().query(PhotosProvider.CONTENT_URI_PHOTOS,
                null, selection, selectionArgs, ordersrt);

        List<Photo> photos = null;

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                photos = new ArrayList<>();
                ColumnIndexCache cache = new ColumnIndexCache();
                while (cursor.moveToNext()) {
                    Photo photo = Photo.fromCursor(cache, cursor);
                    photos.add(photo);

                    Timber.d("findPhotosBySeriesPhotoToken, photo: " + photo);
                }
                cache.clear();
            } else {
                Log.w(CLASS_TAG, "findPhotosBySeriesPhotoToken, photo by seriesPhotoToken: " + seriesPhotoToken + " not exists!");
            }
        } else {
            Log.w(CLASS_TAG, "findPhotosBySeriesPhotoToken, photos are empty!");
        }

        closeCursor(cursor);

        return photos;
    }

    /**
     * Matches the action column against the enum constant's name, while the status columns are
     * matched by stringValue. It never returns null: with no cursor or no match, the list made at
     * the start is returned empty.
     */
    public List<PhotosData> findPhotosDataByAction(final FragmentTag.Action action,
                                                   final Status.Upload uploadStatus,
                                                   final Status.Sync syncStatus,
                                                   final Status.Save saveStatus,
                                                   final Query.Order order) {

        Timber.d("findPhotosDataByAction, action: " + action
                + ", uploadStatus: " + uploadStatus + ", syncStatus: " + syncStatus + ", saveStatus: " + saveStatus);

        // Starts non-null so that the size log and the caller work even when the query yields
        // nothing.
        List<PhotosData> photosData = new ArrayList<>();

        StringBuilder where = new StringBuilder();
        List<String> whereParams = new ArrayList<>();

        // A null action drops the action condition, so the remaining status filters then apply
        // across all actions.
        if (action != null) {
            where.append("action = ? ");
            whereParams.add(action.name());
        }
        if (uploadStatus != null) {
            if (!whereParams.isEmpty()) {
                where.append(" AND ");
            }
            where.append("uploadStatus = ? ");
            whereParams.add(uploadStatus.stringValue());
        }
        if (syncStatus != null) {
            if (!whereParams.isEmpty()) {
                where.append(" AND ");
            }
            where.append("syncStatus = ? ");
            whereParams.add(syncStatus.stringValue());
        }
        if (saveStatus != null) {
            if (!whereParams.isEmpty()) {
                where.append(" AND ");
            }
            where.append("saveStatus = ? ");
            whereParams.add(saveStatus.stringValue());
        }

        String selection = where.toString();
        String[] selectionArgs = new String[whereParams.size()];
        whereParams.toArray(selectionArgs);

        String ordersrt = order != null ? order.getVal() : Query.Order.ID_DESC.getVal();

        Timber.d("findPhotosDataByAction, selection: " + selection);
        Timber.d("findPhotosDataByAction, selectionArgs: " + Arrays.toString(selectionArgs));

        Cursor cursor = mContext.getContentResolver().query(PhotosProvider.CONTENT_URI_PHOTOS_DATA,
                null, selection, selectionArgs, ordersrt);

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                photosData = new ArrayList<>();
                ColumnIndexCache cache = new ColumnIndexCache();
                while (cursor.moveToNext()) {
                    PhotosData data = PhotosData.fromCursor(cache, cursor);
                    photosData.add(data);
                }
                cache.clear();
            }
        } else {
            Log.w(CLASS_TAG, "findPhotosDataByAction, photosData are empty! action: " + action);
        }

        closeCursor(cursor);

        Timber.i("findPhotosDataByAction, photosData count: " + photosData.size());

        return photosData;
    }

    /**
     * Uses the same filter building as findPhotosDataByAction on the photos table, with no row
     * cap. A photo is returned only if its file still exists on disk.
     */
    public List<Photo> findPhotosByAction(final FragmentTag.Action action, final Status.Upload uploadStatus, final Status.Sync syncStatus,
                                          final Status.Save saveStatus, final Query.Order order) {

        Log.w(CLASS_TAG, "findPhotosByAction, action: " + action
                + ", uploadStatus: " + uploadStatus + ", syncStatus: " + syncStatus + ", saveStatus: " + saveStatus);

        List<Photo> photos = new ArrayList<>();

        StringBuilder where = new StringBuilder();
        List<String> whereParams = new ArrayList<>();

        if (action != null) {
            where.append("action = ? ");
            whereParams.add(action.name());
        }
        if (uploadStatus != null) {
            if (!whereParams.isEmpty()) {
                where.append(" AND ");
            }
            where.append("uploadStatus = ? ");
            whereParams.add(uploadStatus.stringValue());
        }
        if (syncStatus != null) {
            if (!whereParams.isEmpty()) {
                where.append(" AND ");
            }
            where.append("syncStatus = ? ");
            whereParams.add(syncStatus.stringValue());
        }
        if (saveStatus != null) {
            if (!whereParams.isEmpty()) {
                where.append(" AND ");
            }
            where.append("saveStatus = ? ");
            whereParams.add(saveStatus.stringValue());
        }

        String selection = where.toString();
        String[] selectionArgs = new String[whereParams.size()];
        whereParams.toArray(selectionArgs);

        String ordersrt = order != null ? order.getVal() : Query.Order.ID_DESC.getVal();

        Timber.d("findPhotosByAction, selection: " + selection);
        Timber.d("findPhotosByAction, selectionArgs: " + Arrays.toString(selectionArgs));

        Cursor cursor = mContext.getContentResolver().query(PhotosProvider.CONTENT_URI_PHOTOS,
                null, selection, selectionArgs, ordersrt);

        // A null cursor and an empty cursor both leave the list empty and log the same warning.
        if (cursor != null && cursor.getCount() > 0) {
            ColumnIndexCache cache = new ColumnIndexCache();
            while (cursor.moveToNext()) {
                Photo photo = Photo.fromCursor(cache, cursor);
                if (FileUtils.exist(new File(photo.getPath()))) {
                    photos.add(photo);
                }
            }
            cache.clear();
        } else {
            Log.w(CLASS_TAG, "findPhotosByAction, photos are empty! action: " + action);
        }

        closeCursor(cursor);

        return photos;
    }

    /**
     * Returns the series' photos whose files still exist, in the given order or newest id first.
     * The list is empty, not null, when none remain.
     */
    public List<Photo> findPhotosBySeriesToken(final String seriesToken, final Query.Order order) {
        List<Photo> photos = new ArrayList<>();

        String where = "seriesToken = ? ";

        String[] whereArgs = {seriesToken};

        String ordersrt = order != null ? order.getVal() : Query.Order.ID_DESC.getVal();

        Cursor cursor = mContext.getContentResolver().query(PhotosProvider.CONTENT_URI_PHOTOS,
                null, where, whereArgs, ordersrt);

        if (cursor != null && cursor.getCount() > 0) {
            ColumnIndexCache cache = new ColumnIndexCache();
            while (cursor.moveToNext()) {
                Photo photo = Photo.fromCursor(cache, cursor);
                // Rows whose file was removed outside the database are skipped here but stay in
                // the table.
                if (FileUtils.exist(new File(photo.getPath()))) {
                    photos.add(photo);

                    Log.v(CLASS_TAG, "findPhotosBySeriesToken, photo: " + photo);
                }
            }
            cache.clear();
        } else {
            Log.w(CLASS_TAG, "findPhotosBySeriesToken, photos are empty!");
        }

        closeCursor(cursor);

        return photos;
    }

    /**
     * Set variant: a photo matches if its seriesToken equals any of the given tokens, and only
     * photos whose files exist are kept.
     */
    public List<Photo> findPhotosBySeriesToken(final Set<String> seriesTokens, final Query.Order order) {
        List<Photo> photos = new ArrayList<>();

        List<String> seriesTokensList = new ArrayList<>();
        // Copying the set into a list fixes one iteration order, so the argument array built from
        // it lines up with the placeholders.
        seriesTokensList.addAll(seriesTokens);

        int count = seriesTokensList.size();
        Timber.d("findPhotosBySeriesToken, seriesTokens: " + seriesTokensList + ", size: " + count);

        // The loop joins one placeholder per token with OR, with no trailing OR. For 3 tokens it
        // yields "seriesToken = ?  OR seriesToken = ?  OR seriesToken = ? ". An empty set matches
        // no photo, so no query is made.
        if (count == 0) {
            return photos;
        }
        String where = "";
        int i = 0;
        while (i < count) {
            if (++i == count) {
                where += "seriesToken = ? ";
            } else {
                where += "seriesToken = ?  OR ";
            }
        }

        String[] whereArgs = new String[seriesTokensList.size()];
        // toArray fills the pre-sized array in list order, giving one argument per placeholder.
        whereArgs = seriesTokensList.toArray(whereArgs);

        Timber.d("findPhotosBySeriesToken, selection: " + where);
        Timber.d("findPhotosBySeriesToken, selectionArgs: " + Arrays.toString(whereArgs));

        String ordersrt = order != null ? order.getVal() : Query.Order.ID_DESC.getVal();

        Cursor cursor = mContext.getContentResolver().query(PhotosProvider.CONTENT_URI_PHOTOS,
                null, where, whereArgs, ordersrt);

        if (cursor != null && cursor.getCount() > 0) {
            ColumnIndexCache cache = new ColumnIndexCache();
            while (cursor.moveToNext()) {
                Photo photo = Photo.fromCursor(cache, cursor);
                if (FileUtils.exist(new File(photo.getPath()))) {
                    photos.add(photo);

                    Log.v(CLASS_TAG, "findPhotosBySeriesToken, photo: " + photo);
                }
            }
            cache.clear();
        } else {
            Log.w(CLASS_TAG, "findPhotosBySeriesToken, photos are empty!");
        }

        closeCursor(cursor);

        return photos;
    }

    /**
     * Finds photos by file name only, not by full path, and only among rows whose syncStatus is
     * OK. A row is kept only if its stored path still points to an existing file. The file must be
     * non-null, since its name is read in the first log line.
     */
    public List<Photo> findPhotoByFile(final File file) {

        Log.w(CLASS_TAG, "findPhotoByFile, file: " + file.getName() + ", path: " + file.getAbsolutePath());
        List<Photo> photos = new ArrayList<>();

        StringBuilder where = new StringBuilder();
        List<String> whereParams = new ArrayList<>();

        // Both conditions are added together, so the selection always requires a matching name and
        // a synced status.
        if (file != null) {
            where.append("name = ? AND ");
            whereParams.add(file.getName());
            where.append("syncStatus = ? ");
            whereParams.add(Status.Sync.OK.stringValue());
        }

        String selection = where.toString();
        String[] selectionArgs = new String[whereParams.size()];
        whereParams.toArray(selectionArgs);

        Timber.d("findPhotoByFile, selection: " + selection);
        Timber.d("findPhotoByFile, selectionArgs: " + Arrays.toString(selectionArgs));

        Cursor cursor = mContext.getContentResolver().query(PhotosProvider.CONTENT_URI_PHOTOS,
                null, selection, selectionArgs, null);

        if (cursor != null && cursor.getCount() > 0) {
            ColumnIndexCache cache = new ColumnIndexCache();
            while (cursor.moveToNext()) {
                Photo photo = Photo.fromCursor(cache, cursor);
                if (FileUtils.exist(new File(photo.getPath()))) {
                    photos.add(photo);

                    Timber.d("findPhotoByFile, photo: " + photo);
                }
            }
            cache.clear();
        } else {
            Log.w(CLASS_TAG, "findPhotoByFile, photos are empty!");
        }

        Timber.i("findPhotoByFile, photos[" + photos.size() + "]: " + photos);

        closeCursor(cursor);

        return photos;
    }

    // ------------------------------------------------------------ //

    private void closeCursor(final Cursor c) {
        if (c != null) {
            c.close();
        }
    }

    // -------------------------------------------------------------- //

    public void deleteCurrentPhotos(final String seriesToken, final List<Photo> photos) {
        Timber.d("deleteCurrentPhotos, \nseriesToken: " + seriesToken + "\nphotos: " + photos);

        // Both tables have these four columns, so one selection and argument set serves both
        // deletes.
        String whereData = "seriesToken = ? AND uploadStatus = ? AND syncStatus = ? AND saveStatus = ?";
        String[] whereDataArgs = {seriesToken, Status.Upload.NOK.stringValue(), Status.Sync.NOK.stringValue(),
                Status.Save.NOK.stringValue()};


        int deletedData = mContext.getContentResolver().delete(PhotosProvider.CONTENT_URI_PHOTOS_DATA, whereData, whereDataArgs);
        Log.w(CLASS_TAG, "seriesToken: " + seriesToken
                + ", delete CONTENT_URI_PHOTOS_DATA, count: " + deletedData);

        int deletedPhotos = mContext.getContentResolver().delete(PhotosProvider.CONTENT_URI_PHOTOS, whereData, whereDataArgs);
        Log.w(CLASS_TAG, "seriesToken: " + seriesToken
                + ", delete CONTENT_URI_PHOTOS, count: " + deletedPhotos);

        // Deletes the files passed in by the caller, whether or not the statements above matched
        // any rows.
        FileUtils.deletePhotos(photos);

        Toast.makeText(mContext, mContext.getString(R.string.photo_summary_series_remove_data_and_photos), Toast.LENGTH_SHORT).show();
    }

    /**
     * Removes one photo's rows from both tables when all three statuses are NOK. It then renumbers
     * the series' remaining photos and deletes the photo's file.
     */
    public void deleteOnePhoto(final String seriesPhotoToken, final Photo photo) {
        Timber.d("deleteOnePhoto, \nseriesPhotoToken: " + seriesPhotoToken + "\nphoto: " + photo);

        String whereData = "seriesPhotoToken = ? AND uploadStatus = ? AND syncStatus = ? AND saveStatus = ?";
        String[] whereDataArgs = {seriesPhotoToken, Status.Upload.NOK.stringValue(), Status.Sync.NOK.stringValue(),
                Status.Save.NOK.stringValue()};


        int deletedData = mContext.getContentResolver().delete(PhotosProvider.CONTENT_URI_PHOTOS_DATA, whereData, whereDataArgs);
        Log.w(CLASS_TAG, "deleteOnePhoto, seriesPhotoToken: " + seriesPhotoToken
                + ", delete CONTENT_URI_PHOTOS_DATA, count: " + deletedData);

        int deletedPhotos = mContext.getContentResolver().delete(PhotosProvider.CONTENT_URI_PHOTOS, whereData, whereDataArgs);
        Log.w(CLASS_TAG, "deleteOnePhoto, seriesPhotoToken: " + seriesPhotoToken
                + ", delete CONTENT_URI_PHOTOS, count: " + deletedPhotos);

        // This runs after the row deletes, so a deleted photo is no longer listed. Only photos
        // whose files exist are returned, oldest id first.
        List<Photo> seriesPhotos = DatabaseHelper.getInstance(mContext).findPhotosBySeriesToken(photo.getSeriesToken(),
                Query.Order.ID_ASC);

        // precislovanie zostavajucich fotiek serie od 1
        int i = 0;
        while (i < seriesPhotos.size()) {
            // get(i) is evaluated before ++i, so the first photo gets count 1. With remaining ids
            // 5 and 9, id 5 gets 1 and id 9 gets 2. getInstance returns this same helper.
            DatabaseHelper.getInstance(mContext).updateSeriesCountPhotos(seriesPhotos.get(i), ++i);
        }

        // The file is deleted only after renumbering, so the file existence check above still sees
        // it, but its row is already gone.
        FileUtils.deletePhoto(photo);

        Toast.makeText(mContext, mContext.getString(R.string.photo_summary_series_remove_data_and_one_series_photo), Toast.LENGTH_SHORT).show();
    }

    /**
     * Writes the new position as text into seriesPhotoCount. It updates every photos row that has
     * both this photo's series and series photo tokens.
     */
    public void updateSeriesCountPhotos(final Photo photo, final int count) {

        Timber.d("updateSeriesCountPhotos, \nnew seriesPhotoCount I: " + count + "\nphoto: " + photo);

        ContentValues args = new ContentValues();
        args.put("seriesPhotoCount", String.valueOf(count));

        String where = "seriesToken = ? AND seriesPhotoToken = ? ";

        String[] whereArgs = {photo.getSeriesToken(), photo.getSeriesPhotoToken()};

        int updated = mContext.getContentResolver().update(PhotosProvider.CONTENT_URI_PHOTOS, args, where, whereArgs);

        Log.w(CLASS_TAG, "seriesPhotoToken: " + photo.getSeriesPhotoToken()
                + ", updateSeriesCountPhotos CONTENT_URI_PHOTOS, count: " + updated);
    }

    /**
     * Sets saveStatus on the single photosdata row with this _id. Does nothing but log when the id
     * is null or empty. saveStatus must be non-null, since its stringValue is read first.
     */
    public void updatePhotoDataSaveStatus(final String id, final Status.Save saveStatus) {

        Timber.d("updatePhotoDataSaveStatus BY ID, id:" + id + ", save: " + saveStatus);

        ContentValues args = new ContentValues();
        args.put("saveStatus", saveStatus.stringValue());

        if (id != null && !id.isEmpty()) {

            String where = "_id = ? ";

            String[] whereArgs = {id};

            int updated = mContext.getContentResolver().update(PhotosProvider.CONTENT_URI_PHOTOS_DATA, args, where, whereArgs);

            Timber.d("updatePhotoDataSaveStatus BY ID, onResponse, updated upId: " + updated);
        } else {
            Log.w(CLASS_TAG, "updatePhotoDataSaveStatus BY ID, photos EMPTY");
        }
    }

    /**
     * Sets saveStatus on every photosdata row of the series. Nothing is updated when the series
     * token is null or empty.
     */
    public void updatePhotoDataSaveStatus(final PhotosData photosData, final Status.Save saveStatus) {
        Timber.d("updatePhotoDataSaveStatus BY PhotosData, save: " + saveStatus + ", photosData: " + photosData);

        ContentValues args = new ContentValues();
        args.put("saveStatus", saveStatus.stringValue());

        if (photosData.getSeriesToken() != null && !photosData.getSeriesToken().isEmpty()) {

            String where = "seriesToken = ? ";

            String[] whereArgs = {photosData.getSeriesToken()};

            int updated = mContext.getContentResolver().update(PhotosProvider.CONTENT_URI_PHOTOS_DATA, args, where, whereArgs);

            Timber.d("updatePhotoDataSaveStatus BY PhotosData, onResponse, updated upId: " + updated);
        } else {
            Log.w(CLASS_TAG, "updatePhotoDataSaveStatus BY PhotosData, photos EMPTY");
        }
    }

    /**
     * Runs one update per photo in the event, each matched by both tokens. The same ContentValues
     * are reused, since they hold only the new status.
     */
    public void updatePhotoDataSaveStatus(final OnPhotoDataEvent photoDataEvent, final Status.Save saveStatus) {
        Timber.d("updatePhotoDataSaveStatus BY Event, save: " + saveStatus + ", event: " + photoDataEvent);

        ContentValues args = new ContentValues();
        args.put("saveStatus", saveStatus.stringValue());
        // The photo list is fetched twice here and again for the loop, so the event's photosData
        // must be non-null.
        if (photoDataEvent.getPhotosData().getPhotos() != null && !photoDataEvent.getPhotosData().getPhotos().isEmpty()) {
            for (Photo p : photoDataEvent.getPhotosData().getPhotos()) {
                String where = "seriesPhotoToken = ? AND seriesToken = ? ";
                String[] whereArgs = {p.getSeriesPhotoToken(), p.getSeriesToken()};
                int updated = mContext.getContentResolver().update(PhotosProvider.CONTENT_URI_PHOTOS_DATA, args, where, whereArgs);
                Timber.d("updatePhotoDataSaveStatus BY Event, onResponse, updated upId: " + updated);
            }
        } else {
            Log.w(CLASS_TAG, "updatePhotoDataSaveStatus BY Event, photos EMPTY");
        }
    }

    /**
     * Aktualizovanie stavu odoslania PHOTO_DATA podla seriesToken, po posielani
     */
    public int  updatePhotoDataUploadAnSyncStatus(final ResponsePhotoData result, final Status.Upload upload,
                                                  final Status.Sync sync) {
        // Marks every photosdata row of the result's series at once, and returns how many rows
        // changed so the caller can see whether the series was found.
        Timber.d("updatePhotoUploadAnSyncStatus, upload: " + upload + ", sync:" + sync + ", result: " + result);

        ContentValues args = new ContentValues();
        args.put("uploadStatus", upload.stringValue());
        args.put("syncStatus", sync.stringValue());

        String where = "seriesToken = ? ";

        String[] whereArgs = {result.getSeriesToken()};

        int updated = mContext.getContentResolver().update(PhotosProvider.CONTENT_URI_PHOTOS_DATA, args, where, whereArgs);

        Timber.d("updatePhotoUploadAnSyncStatus, onResponse, updated count: " + updated);

        return updated;
    }


    /**
     * Aktualizovanie stavu odoslania PHOTO_DATA podla seriesPhotoToken a seriesToken, po posielani
     */
    public int updatePhotoDataUploadAnSyncStatus(final ResponsePhotoData result, final ResponsePhotos responsePhoto,
                                                 final Status.Upload upload, final Status.Sync sync) {
        Timber.d("updatePhotoUploadAnSyncStatus, upload: " + upload + ", sync:" + sync + ", item: " + responsePhoto);

        ContentValues args = new ContentValues();
        args.put("uploadStatus", upload.stringValue());
        args.put("syncStatus", sync.stringValue());

        // The result's seriesToken takes precedence, and responsePhoto's is used only when it is null.
        // responsePhoto must be non-null in every case, since its seriesPhotoToken is always bound.
        String seriesToken = result.getSeriesToken() != null ? result.getSeriesToken() : responsePhoto.getSeriesToken();

        // Matches a single photo's data row, because both tokens must match.
        String where = "seriesPhotoToken = ? AND seriesToken = ? ";

        String[] whereArgs = {responsePhoto.getSeriesPhotoToken(), seriesToken};

        int updated = mContext.getContentResolver().update(PhotosProvider.CONTENT_URI_PHOTOS_DATA, args, where, whereArgs);

        Timber.d("updatePhotoUploadAnSyncStatus, onResponse, updated count: " + updated);

        return updated;
    }
    /**
     * Aktualizovanie stavu odoslania PHOTO podla seriesPhotoToken, po posielani
     */
    public int updatePhotoUploadAnSyncStatus(final ResponsePhotos responsePhoto, final Status.Upload upload,
                                             final Status.Sync sync) {
        // Updates the photos table by series photo token alone, so every row with that token is
        // changed. Returns the count.
        Timber.d("updatePhotoUploadAnSyncStatus, upload: " + upload + ", sync:" + sync + ", item: " + responsePhoto);

        ContentValues args = new ContentValues();
        args.put("uploadStatus", upload.stringValue());
        args.put("syncStatus", sync.stringValue());

        String where = "seriesPhotoToken = ? ";

        String[] whereArgs = {responsePhoto.getSeriesPhotoToken()};

        int updated = mContext.getContentResolver().update(PhotosProvider.CONTENT_URI_PHOTOS, args, where, whereArgs);

        Timber.d("updatePhotoUploadAnSyncStatus, onResponse, updated count: " + updated);

        return updated;
    }

    /**
     * Aktualizovanie stavu uploadu PHOTO_DATA pre fotky z eventu
     */
    public void updatePhotoDataUploadStatus(final OnPhotoDataEvent photoDataEvent, final Status.Upload upload) {
        // One update per photo of the event on the photosdata table, each matched by both tokens.
        // Only uploadStatus changes.
        Timber.d("updatePhotoDataUploadStatus, upload: " + upload + ", event: " + photoDataEvent);

        ContentValues args = new ContentValues();
        args.put("uploadStatus", upload.stringValue());
        if (photoDataEvent.getPhotosData().getPhotos() != null && !photoDataEvent.getPhotosData().getPhotos().isEmpty()) {
            for (Photo p : photoDataEvent.getPhotosData().getPhotos()) {
                String where = "seriesPhotoToken = ? AND seriesToken = ? ";
                String[] whereArgs = {p.getSeriesPhotoToken(), p.getSeriesToken()};
                int updated = mContext.getContentResolver().update(PhotosProvider.CONTENT_URI_PHOTOS_DATA, args, where, whereArgs);
                Timber.d("updatePhotoDataUploadStatus, onResponse, updated uri: " + updated);
            }
        } else {
            Log.w(CLASS_TAG, "updatePhotoDataUploadStatus, photos EMPTY");
        }
    }

    /**
     * Aktualizovanie stavu uploadu fotiek z eventu
     */
    public void updatePhotoUploadStatus(final OnPhotoEvent event, final Status.Upload upload) {
        // Mirrors the photosdata variant on the photos table, marking each event photo's upload
        // status.
        Timber.d("updatePhotoUploadStatus, upload: " + upload + ", event: " + event);

        ContentValues args = new ContentValues();
        args.put("uploadStatus", upload.stringValue());
        if (event.getPhotos() != null && !event.getPhotos().isEmpty()) {
            for (Photo photo : event.getPhotos()) {
                String where = "seriesPhotoToken = ? AND seriesToken = ? ";
                String[] whereArgs = {photo.getSeriesPhotoToken(), photo.getSeriesToken()};
                int updated = mContext.getContentResolver().update(PhotosProvider.CONTENT_URI_PHOTOS, args, where, whereArgs);
                Timber.i("updatePhotoUploadStatus, onResponse, updated uri: " + updated);
            }
        } else {
            Log.w(CLASS_TAG, "updatePhotoUploadStatus, photos EMPTY");
        }
    }

    /**
     * Pri networkType 0 nastavim upload status NOK pre PHOTO_DATA, ktore su odoslane, ale nesynchronizovane
     */
    public void updatePhotoDataUploadStatus(final int networkType) {
        // Only networkType 0 leads to an update: rows with upload OK but sync NOK are set back to
        // upload NOK so they are sent again. Any other value only logs a warning.
        Timber.d("updatePhotoDataUploadStatus");

        ContentValues args = new ContentValues();
        args.put("uploadStatus", Status.Upload.NOK.stringValue());

        String where = null;
        String[] whereArgs = null;

        // Leaving where null for other network types is what skips the update in the branch below.
        if (networkType == 0) {
            where = "uploadStatus = ? AND syncStatus = ? ";
            whereArgs = new String[]{Status.Upload.OK.stringValue(), Status.Sync.NOK.stringValue()};
        }

        if (where != null && whereArgs != null) {
            int update = mContext.getContentResolver().update(PhotosProvider.CONTENT_URI_PHOTOS_DATA, args, where, whereArgs);
            Timber.d("updatePhotoDataUploadStatus, updated items: " + update);
        } else {
            Log.w(CLASS_TAG, "updatePhotoDataSentStatus, photos EMPTY");
        }
    }

    /**
     * Pri networkType 0 nastavim upload status NOK pre fotky, ktore su odoslane, ale nesynchronizovane
     */
    public void updatePhotoUploadStatus(final int networkType) {
        // Same reset as the photosdata variant, but on the photos table: only networkType 0
        // changes rows, turning upload OK with sync NOK back into upload NOK.
        Timber.d("updatePhotoUploadStatus");

        ContentValues args = new ContentValues();
        args.put("uploadStatus", Status.Upload.NOK.stringValue());

        String where = null;
        String[] whereArgs = null;

        if (networkType == 0) {
            where = "uploadStatus = ? AND syncStatus = ? ";
            whereArgs = new String[]{Status.Upload.OK.stringValue(), Status.Sync.NOK.stringValue()};
        }

        if (where != null && whereArgs != null) {
            int update = mContext.getContentResolver().update(PhotosProvider.CONTENT_URI_PHOTOS, args, where, whereArgs);
            Timber.i("updatePhotoUploadStatus, updated count: " + update);
        } else {
            Log.w(CLASS_TAG, "updatePhotoUploadStatus, photos EMPTY");
        }
    }

    /**
     * Stores the enum constant's name, not stringValue, in send_type for every photosdata row not
     * yet synced, whatever its series.
     */
    public void updatePhotoDataSendInfo(final Status.Send sendType) {
        Timber.d("updatePhotoDataSendInfo, sendType: " + sendType);

        ContentValues args = new ContentValues();
        args.put("send_type", sendType.name());

        String where = "syncStatus = ? ";
        String[] whereArgs = {Status.Sync.NOK.stringValue()};

        int update = mContext.getContentResolver().update(PhotosProvider.CONTENT_URI_PHOTOS_DATA, args, where, whereArgs);
        Timber.d("updatePhotoDataUploadStatus, updated items: " + update + " for items KEY_SYNC_STATUS NOK");
    }

    /**
     * Same as updatePhotoDataSendInfo but on the photos table, tagging every unsynced photo with
     * the send type name.
     */
    public void updatePhotosSendInfo(final Status.Send sendType) {
        Timber.d("updatePhotosSendInfo, sendType: " + sendType);

        ContentValues args = new ContentValues();
        args.put("send_type", sendType.name());

        String where = "syncStatus = ? ";
        String[] whereArgs = {Status.Sync.NOK.stringValue()};

        int update = mContext.getContentResolver().update(PhotosProvider.CONTENT_URI_PHOTOS, args, where, whereArgs);
        Timber.d("updatePhotosSendInfo, updated items: " + update + " for items KEY_SYNC_STATUS NOK");
    }

    /**
     * Ukladanie vysledku ALPR metod do DB
     */
    public void updatePhotoAlprData(final AlprResults alprData, final String seriesToken, final String seriesPhotoToken) {
        // Gson serialises the whole result object to JSON. It is stored as text only in the photos
        // table's car_alpr_json column, for the photo matching both tokens.
        String alprJson = new Gson().toJson(alprData);
        ContentValues args = new ContentValues();
        args.put("car_alpr_json", alprJson);

        Timber.d("alprJson: " + alprJson);

        String where = "seriesToken = ? AND seriesPhotoToken = ?";
        String[] whereArgs = {seriesToken, seriesPhotoToken};

        int updated = mContext.getContentResolver().update(PhotosProvider.CONTENT_URI_PHOTOS, args, where, whereArgs);

        Timber.d("updatePhotoAlprData, seriesToken: " + seriesToken + ", update CONTENT_URI_PHOTOS, count: " + updated);
    }

    /**
     * Ulozenie periody a datumu odstranenia fotografie
     * @param toDelete - subor ktory ideme odstranit alebo odstranujeme
     * @param deletePeriod - perioda odstranenia
     */
    public void notifyDeletedOldPhoto(final File toDelete, final PhotoEnum.DeletePeriod deletePeriod) {
        // Depends on findPhotoByFile, so only synced photos whose file still exists can be marked.
        // toDelete and deletePeriod must be non-null, since both are read in this log line.
        Timber.d("notifyDeletedOldPhoto, file: " + toDelete.getName() + ", deletePeriod: " + deletePeriod.name());
        List<Photo> photos = findPhotoByFile(toDelete);

        if (photos != null && !photos.isEmpty()) {
            // ak subor existuje, urobim update - staci prva najdena fotka
            String currentDate = DateFormatConstant.DT_FORMATER_YMDHMS.format(new Date());

            // Only the first match supplies the series photo token. The update then hits every row
            // with that name and token, which can be more than one if names repeat within the
            // token.
            Photo p = photos.iterator().next();

            ContentValues args = new ContentValues();
            args.put("deletePeriod", deletePeriod.name());
            // The date is stored as text in the shared year-month-day time format, taken when this
            // method runs.
            args.put("deleteDate", currentDate);
            String where = "name = ? AND seriesPhotoToken = ?";
            String[] whereArgs = {toDelete.getName(), p.getSeriesPhotoToken()};

            int updated = mContext.getContentResolver().update(PhotosProvider.CONTENT_URI_PHOTOS, args, where, whereArgs);

            Timber.i("notifyDeletedOldPhoto, updated count: " + updated);
        } else {
            Log.w(CLASS_TAG, "notifyDeletedOldPhoto, photos EMPTY");
        }
    }


    // ----------------------------- DATABASE ------------------------------------ //

    public static void initDatabaseInternalSettings() {
        String exportDate = DateFormatConstant.DATE_TIME_DMYHHMSS.format(new Date(System.currentTimeMillis()));

        try {
            File extSdCardDir = Environment.getExternalStorageDirectory();
            File sd = Environment.getDataDirectory();
            if (extSdCardDir.canWrite()) {

                // The path is relative to the data directory and built from the package name, so
                // the file object below points into the app's databases folder.
                String currentDBPath = "//data//" + PACKAGE_NAME + "//databases//" + DATABASE_NAME;

                File currentDB = new File(sd, currentDBPath);

                Timber.i("initDatabaseInternalSettings, PATH: " + currentDB.getAbsolutePath());

                ShareUtils inst = ShareUtils.getInstance(mContext);

                if (inst.existInternalSettings()) {
                    InternalSettings is = inst.getInternalSettings();

                    IsDatabase isDatabase = is.getDatabse();

                    // The database entry read from the settings is replaced by a new one built
                    // here, not merged with the old values.
                    isDatabase = IsDatabase.builder()
                            .exportName(currentDBPath)
                            .exportDir(currentDB.getAbsolutePath())
                            .exportDate(exportDate)
                            .build();

                    is.setDatabse(isDatabase);
                    inst.setInternalSettings(is);

                    Timber.d("IsDatabase: %s", isDatabase);
                } else {
                    Timber.e("Internal Settings does not exists");
                }

            }
        } catch (Exception e) {
            Log.e(CLASS_TAG, "initDatabaseInternalSettings, e: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Copies the live database file to export_entrol.db in external storage and records the
     * export's name, path and date in the internal settings. It needs getInstance to have run.
     * Errors are caught and logged, never thrown.
     */
    public static void exportDatabase() {
        String exportDate = DateFormatConstant.DATE_TIME_DMYHHMSS.format(new Date(System.currentTimeMillis()));

        try {
            File sd = Environment.getDataDirectory();
            File extSdCardDir = Environment.getExternalStorageDirectory();
            File downloadDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            if (extSdCardDir.canWrite()) {

                String currentDBPath = "//data//" + PACKAGE_NAME + "//databases//" + DATABASE_NAME;

                File currentDB = mContext.getDatabasePath(DATABASE_NAME);

                File backupFile = new File(extSdCardDir, "export_entrol.db");

                File backupFileDownloads = new File(downloadDirectory, "export_entrol.db");

                // Old exports are removed from both locations before any copy, so no earlier
                // export is left in either place.
                if (backupFile.exists()) {
                    backupFile.delete();
                }
                if (backupFileDownloads.exists()) {
                    backupFileDownloads.delete();
                }

                Timber.i("exportDatabase, FROM: " + currentDB.getAbsolutePath());
                Timber.i("exportDatabase, TO: " + backupFile.getAbsolutePath());
                Timber.i("exportDatabase, TO DOWNLOADS: " + backupFileDownloads.getAbsolutePath());

                ShareUtils inst = ShareUtils.getInstance(mContext);

                if (inst.existInternalSettings()) {
                    InternalSettings is = inst.getInternalSettings();

                    IsDatabase isDatabase = is.getDatabse();

                    // The settings entry is rewritten before the copy, so it is updated even when
                    // the database file does not exist and no copy follows.
                    isDatabase = IsDatabase.builder()
                            .exportName("export_entrol.db")
                            .exportDir(backupFile.getAbsolutePath())
                            .exportDate(exportDate)
                            .build();

                    is.setDatabse(isDatabase);
                    inst.setInternalSettings(is);
                }

                if (currentDB.exists()) {
                    FileChannel src = new FileInputStream(currentDB).getChannel();
                    FileChannel dst = new FileOutputStream(backupFile).getChannel();
                    // Copies the whole database file from offset 0 through file channels, without
                    // going through SQLite.
                    dst.transferFrom(src, 0, src.size());
                    src.close();
                    dst.close();
                }
            }
        } catch (Exception e) {
            Log.e(CLASS_TAG, "exportDatabase, e: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Queries the given provider URI with no projection, filter or order, so every row in the
     * provider's default order is returned. The caller must close the cursor.
     */
    public Cursor rawQuery(final Uri uri) {
        return mContext.getContentResolver().query(uri, null, null, null, null);
    }

    /**
     * For each table listed in TableName.appTables, opens a SELECT * cursor only to read its
     * column names. A missing table or any missing expected column raises SQLiteException, which
     * triggers onUpgrade and so drops and recreates both tables with all their data.
     */
    public void checkDbTables() {

        for (Map.Entry<String, List<String>> entry : TableName.appTables.entrySet()) {
            String name = entry.getKey();
            List<String> columns = entry.getValue();

            Log.w(CLASS_TAG, "checkDbTables, tableName: " + name);
            Log.w(CLASS_TAG, "checkDbTables, columns: " + columns);

            String query = "SELECT * FROM " + name;
            Log.v(CLASS_TAG, "query: " + query);
            // Asks for the database again on each pass, because the close at the end of the
            // previous pass shut it.
            SQLiteDatabase sqLiteDatabase = getWritableDatabase();
            try {
                Cursor cursor = sqLiteDatabase.rawQuery(query, null);

                int columnCount = cursor.getColumnCount();
                Log.v(CLASS_TAG, String.valueOf(columnCount));

                if (columns != null) {
                    for (String col : columns) {
                        // getColumnIndex returns -1 for a missing column. The cursor is closed
                        // before throwing so the rebuild path does not leave it open.
                        if (cursor.getColumnIndex(col) < 0) {
                            cursor.close();
                            throw new SQLiteException("Column " + col + " not found");
                        }
                    }
                }

                cursor.close();
                Timber.i("Table is OK");
            } catch (SQLiteException ex) {
                Timber.i("Table needs upgrade");
                // The version numbers are fixed values used only in onUpgrade's log line. They do
                // not come from the helper's version.
                onUpgrade(sqLiteDatabase, 1, 2);
            }
            sqLiteDatabase.close();
        }
    }

    /**
     * Vymazanie serie a vsetkych fotiek z jej zlozky
     */
    public void deletePhotoDataAndPhotos(final String toDeleteSeriesToken) {
        Timber.d("deletePhotoDataAndPhotos, \nseriesToken: " + toDeleteSeriesToken);
        if (toDeleteSeriesToken != null) {
            // The photo list is read before the deletes, because the file paths exist only in the
            // rows about to be removed. Photos whose files are already gone are left out.
            List<Photo> photosBySeriesToken = findPhotosBySeriesToken(toDeleteSeriesToken, null);
            Timber.d("deletePhotoDataAndPhotos photos: " + photosBySeriesToken);

            String whereData = "seriesToken = ? ";
            String[] whereDataArgs = {toDeleteSeriesToken};

            int deletedData = mContext.getContentResolver().delete(PhotosProvider.CONTENT_URI_PHOTOS_DATA, whereData, whereDataArgs);
            Log.w(CLASS_TAG, "seriesToken: " + toDeleteSeriesToken
                    + ", delete CONTENT_URI_PHOTOS_DATA, count: " + deletedData);

            int deletedPhotos = mContext.getContentResolver().delete(PhotosProvider.CONTENT_URI_PHOTOS, whereData, whereDataArgs);
            Log.w(CLASS_TAG, "seriesToken: " + toDeleteSeriesToken
                    + ", delete CONTENT_URI_PHOTOS, count: " + deletedPhotos);

            // Only files that still existed when the list was read are deleted.
            FileUtils.deletePhotos(photosBySeriesToken);

            Toast.makeText(mContext, mContext.getString(R.string.photo_summary_series_remove_data_and_photos), Toast.LENGTH_SHORT).show();
        }
    }


}
