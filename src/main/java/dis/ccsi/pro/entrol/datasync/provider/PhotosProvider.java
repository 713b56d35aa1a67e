/*
 * Exposes the app's two SQLite tables through content URIs under a single authority. URI_MATCHER
 * maps each URI to a code. From that code, table() picks the table and isRow() tells a whole-table
 * URI from a single-row one. For row URIs, where() and whereArgs() prepend an _id filter to the
 * caller's selection. Every write that changes rows calls notifyChange, which reaches cursors
 * returned by query, because each cursor registers its URI for notifications.
 */
package dis.ccsi.pro.entrol.datasync.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import dis.ccsi.pro.entrol.db.DatabaseHelper;
import dis.ccsi.pro.entrol.db.table.TableName;

import timber.log.Timber;

/**
 * Content provider over DatabaseHelper's two tables: photosdata and photos, each as a table URI and
 * as a row URI (table/_id). The caller's selection, arguments and sort order go to SQLite as given.
 */
public class PhotosProvider extends ContentProvider {

    public static final String AUTHORITY = "dis.ccsi.pro.entrol.datasync.provider";

    /**
     * Clients build their table URIs from these, and row URIs by appending the numeric _id.
     */
    public static final Uri CONTENT_URI_PHOTOS_DATA = Uri.parse("content://" + AUTHORITY + "/" + TableName.PHOTOS_DATA);
    public static final Uri CONTENT_URI_PHOTOS = Uri.parse("content://" + AUTHORITY + "/" + TableName.PHOTOS);

    /**
     * An odd code is a table URI and the next even code is a row URI of that same table.
     */
    private static final int PHOTOS_DATA = 1;
    private static final int PHOTOS_DATA_ID = 2;
    private static final int PHOTOS = 3;
    private static final int PHOTOS_ID = 4;

    /**
     * A URI matching none of the patterns gets NO_MATCH, which table() rejects.
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        URI_MATCHER.addURI(AUTHORITY, TableName.PHOTOS_DATA, PHOTOS_DATA);
        // "#" matches only a numeric segment, so photos/abc is not a row URI and is rejected as
        // unknown.
        URI_MATCHER.addURI(AUTHORITY, TableName.PHOTOS_DATA + "/#", PHOTOS_DATA_ID);
        URI_MATCHER.addURI(AUTHORITY, TableName.PHOTOS, PHOTOS);
        URI_MATCHER.addURI(AUTHORITY, TableName.PHOTOS + "/#", PHOTOS_ID);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    private SQLiteDatabase db() {
        // The database is fetched on every call rather than opened in onCreate.
        return DatabaseHelper.getInstance(getContext()).getWritableDatabase();
    }

    private static String table(Uri uri) {
        switch (URI_MATCHER.match(uri)) {
            case PHOTOS_DATA:
            case PHOTOS_DATA_ID:
                return TableName.PHOTOS_DATA;
            case PHOTOS:
            case PHOTOS_ID:
                return TableName.PHOTOS;
            default:
                // Every public operation calls table(), so an unknown URI always fails with this
                // exception before any SQL runs.
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    private static boolean isRow(Uri uri) {
        final int match = URI_MATCHER.match(uri);
        return match == PHOTOS_DATA_ID || match == PHOTOS_ID;
    }

    /**
     * For a row URI the row's _id is added to the caller's selection, as the first argument.
     */
    private static String where(Uri uri, String selection) {
        if (!isRow(uri)) {
            return selection;
        }
        // The parentheses stop an OR in the caller's selection from escaping the _id filter. For
        // example, photos/5 with "a = ? OR b = ?" becomes "_id = ? AND (a = ? OR b = ?)".
        return TextUtils.isEmpty(selection) ? "_id = ?" : "_id = ? AND (" + selection + ")";
    }

    private static String[] whereArgs(Uri uri, String[] selectionArgs) {
        if (!isRow(uri)) {
            return selectionArgs;
        }
        // A null argument array counts as empty. Example: photos/5 with args ["x"] gives ["5",
        // "x"], which lines up with the "_id = ?" placed first by where().
        final int count = selectionArgs != null ? selectionArgs.length : 0;
        final String[] args = new String[count + 1];
        // parseId reads the last path segment, which the "#" pattern has already proved to be
        // numeric.
        args[0] = String.valueOf(ContentUris.parseId(uri));
        if (count > 0) {
            System.arraycopy(selectionArgs, 0, args, 1, count);
        }
        return args;
    }

    /**
     * Changes reach observers without asking the sync framework for an upload; the app's table
     * observer requests the sync.
     */
    private void notifyChange(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null, false);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        final Cursor cursor = db().query(table(uri), projection, where(uri, selection), whereArgs(uri, selectionArgs), null, null, sortOrder);
        // Notifications for the URI or its descendants reach this cursor, so a table cursor also
        // hears about inserts notified on a row URI.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // For example, a photos/7 URI gives "vnd.android.cursor.item/vnd." + AUTHORITY + "." + the
        // photos table name.
        return (isRow(uri) ? "vnd.android.cursor.item/vnd." : "vnd.android.cursor.dir/vnd.") + AUTHORITY + "." + table(uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // table() is called before the row check, so an unknown URI reports as unknown rather than
        // as a row URI.
        final String table = table(uri);
        if (isRow(uri)) {
            throw new IllegalArgumentException("Insert needs a table URI: " + uri);
        }
        // SQLite's insert returns -1 on failure, such as a constraint violation. The caller then
        // gets null, and no change is notified.
        final long id = db().insert(table, null, values);
        if (id < 0) {
            Timber.e("insert failed, uri: %s, values: %s", uri, values);
            return null;
        }
        // Observers are told about the new row's URI, not the table URI that was passed in.
        final Uri rowUri = ContentUris.withAppendedId(uri, id);
        notifyChange(rowUri);
        return rowUri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // A null selection on a table URI deletes every row of that table.
        final int count = db().delete(table(uri), where(uri, selection), whereArgs(uri, selectionArgs));
        // When nothing matched, no notification goes out, so observers are not woken for no
        // change.
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        final int count = db().update(table(uri), values, where(uri, selection), whereArgs(uri, selectionArgs));
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }
}
