/*
 * Creates and maintains one SQLite table of auto-numbered rows, each holding a text key and text
 * content, in a database fixed at schema version 1. The table is built when the database is first
 * created. An upgrade leaves existing rows alone, while a downgrade drops the table and rebuilds
 * it, losing its rows.
 */
package cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * <p> Description: CacheDb open helper extend SQLiteOpenHelper.
 *
 */
public final class CacheOpenHelper extends SQLiteOpenHelper {

    public final String tableName;

    public CacheOpenHelper(Context context, String name, String tableName) {
        // No cursor factory is passed, so the default cursor type is used, and the version is
        // fixed at 1.
        super(context, name, null, 1);
        this.tableName = tableName;
    }

    public void createTable(final SQLiteDatabase db) {

        try {
            StringBuilder sql = new StringBuilder();
            sql.append("CREATE TABLE ").append(tableName);
            sql.append(" (")
                    .append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT ,")
                    .append("key").append(" TEXT,")
                    .append("content").append(" TEXT")
                    .append(");");

            String createSql = sql.toString();
            db.execSQL(createSql);
        } catch (Throwable t) {
            // A failed CREATE, such as one on a table that already exists, is only printed, and
            // the caller never sees the error.
            t.printStackTrace();
        }

    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        createTable(db);
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion,
                          final int newVersion) {
        //  ignore cache data
    }

    @Override
    public void onDowngrade(final SQLiteDatabase db, final int oldVersion,
                            final int newVersion) {
        //  delete table and create new table
        try {
            // The drop must come first because createTable issues a plain CREATE TABLE, which
            // fails if the table still exists.
            db.execSQL("DROP TABLE " + tableName);
            createTable(db);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
