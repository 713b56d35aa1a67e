/*
 * Caches cursor column indexes by name in a map, so each name costs a single Cursor.getColumnIndex
 * call. The cache has no tie to any cursor, so a cached index is right only for cursors with the
 * same column layout.
 */
package dis.ccsi.pro.entrol.db.cache;

import android.database.Cursor;

import java.util.HashMap;
import java.util.Map;

/**
 * Remembers each column's index by name, so reading many rows of one cursor asks the cursor only
 * once per column. Use one cache per cursor shape; clear() before reusing it on another.
 */
public class ColumnIndexCache {

    private final Map<String, Integer> indexes = new HashMap<>();

    public int getColumnIndex(Cursor cursor, String columnName) {
        Integer index = indexes.get(columnName);
        if (index == null) {
            // A column the cursor lacks returns -1, and that -1 is cached too, so later calls also
            // return -1 without asking again.
            index = cursor.getColumnIndex(columnName);
            indexes.put(columnName, index);
        }
        return index;
    }

    public void clear() {
        indexes.clear();
    }
}
