package dis.ccsi.pro.entrol.db.cache;

import static org.junit.Assert.assertEquals;

import android.database.CursorWrapper;
import android.database.MatrixCursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ColumnIndexCacheTest {

    /** Counts how often the cursor is asked for a column index. */
    private static class CountingCursor extends CursorWrapper {
        int lookups;

        CountingCursor() {
            super(new MatrixCursor(new String[]{"_id", "name"}));
        }

        @Override
        public int getColumnIndex(String columnName) {
            lookups++;
            return super.getColumnIndex(columnName);
        }
    }

    @Test
    public void asksTheCursorOncePerColumnUntilCleared() {
        CountingCursor cursor = new CountingCursor();
        ColumnIndexCache cache = new ColumnIndexCache();

        assertEquals(1, cache.getColumnIndex(cursor, "name"));
        assertEquals(1, cache.getColumnIndex(cursor, "name"));
        assertEquals(0, cache.getColumnIndex(cursor, "_id"));
        assertEquals(-1, cache.getColumnIndex(cursor, "missing"));
        assertEquals(-1, cache.getColumnIndex(cursor, "missing"));
        assertEquals(3, cursor.lookups);

        cache.clear();
        assertEquals(1, cache.getColumnIndex(cursor, "name"));
        assertEquals(4, cursor.lookups);
        cursor.close();
    }
}
