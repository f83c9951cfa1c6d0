/*
 * Reads every row of one cache table back into a map, turning each stored text content into a
 * value of type T through the supplied serializer. It also builds the row values used to write an
 * entry. The helper created in the constructor creates the table on first open. loadAll then scans
 * the whole table and closes its cursor on every path. Failures are printed rather than thrown, so
 * the caller gets whatever rows could be read.
 */
package cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Pair;

import java.util.HashMap;
import java.util.Map;

import serialization.Serializer;

/**
 * <p> Description: Cache for table in SQLite Database.
 *
 * @param <T> type of the cached values
 */
public final class TableCache<T> {

    public final CacheOpenHelper dbHelper;
    public final String tableName;
    public final Serializer<T> serializer;

    public TableCache(Context context, String dbName, String tableName,
                      Serializer<T> serializer) {
        // The same table name goes to the helper, so the table it creates is the one queried here.
        dbHelper = new CacheOpenHelper(context, dbName, tableName);
        this.tableName = tableName;
        this.serializer = serializer;
    }

    /**
     * Close cursor.
     *
     * @param cursor the cursor
     */
    public static void closeCursor(Cursor cursor) {
        try {
            // Null or already-closed cursors are skipped, so this can be called from a finally
            // block whether or not the query succeeded.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Make content values from a cache entry.
     *
     * @param cacheData the cache data
     * @param key       the key
     * @return the content values
     */
    @SuppressWarnings("unchecked")
    public final ContentValues toContentValues(Object cacheData, String key) {

        ContentValues content = new ContentValues();
        content.put("key", key);
        // The cast is unchecked at run time because of erasure, so a value of the wrong type is
        // only noticed inside the serializer, if at all.
        content.put("content", serializer.serialize((T) cacheData));
        return content;
    }

    /**
     * Load all cache from database.
     *
     * @return all cache data
     */
    public final Map<String, T> loadAll() {

        Cursor cursor = null;

        final Map<String, T> tmp = new HashMap<>();
        try {
            // Opening the database here runs the helper's onCreate on first use, so the table
            // exists before the query runs.
            final SQLiteDatabase db = dbHelper.getWritableDatabase();
            cursor = db.query(tableName, null, null, null, null, null, null);
            if (cursor == null || cursor.getCount() <= 0 || !cursor.moveToFirst()) {
                return tmp;
            }

            do {
                try {
                    // Parse key and content of the current row.
                    int keyColumnIndex = cursor.getColumnIndex("key");
                    String key = keyColumnIndex >= 0 ? cursor.getString(keyColumnIndex) : null;
                    int contentColumnIndex = cursor.getColumnIndex("content");
                    String content = contentColumnIndex >= 0 ? cursor.getString(contentColumnIndex) : null;
                    // A missing content column or a null cell reaches the serializer as an empty
                    // string rather than null.
                    if (content == null) {
                        content = "";
                    }
                    T value = serializer.deserialize(content);
                    Pair<String, T> pair = new Pair<>(key, value);
                    // Rows with a null or empty key, or whose content deserializes to null, are
                    // dropped. When a key appears twice, the row read later wins.
                    if (!TextUtils.isEmpty(pair.first) && pair.second != null) {
                        tmp.put(pair.first, pair.second);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } while (cursor.moveToNext());
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return tmp;
    }

}
