package app.download.storage;

import android.database.sqlite.SQLiteDatabase;

import cache.TableCache;

/**
 * Runs one write on the storage executor. Mode 0 inserts a row, mode 2 deletes the rows of the
 * key; any other mode updates the row whose key column matches.
 */
public final class StorageRunnable implements Runnable {
    public final int mode;
    public final ClientStorage storage;
    public final Object key;
    public final Object value;

    public StorageRunnable(ClientStorage clientStorage, Object key, Object value, int mode) {
        this.mode = mode;
        this.storage = clientStorage;
        this.key = key;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                // Inserts a new row for the key
                TableCache table = this.storage.storage;
                String rowKey = (String) this.key;
                try {
                    table.dbHelper.getWritableDatabase().insert(table.tableName, null, table.toContentValues(this.value, rowKey));
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                return;
            }
            case 2: {
                // Deletes the rows of the key (the same job as StorageTask mode 0, which stays out
                // of the build)
                TableCache table = this.storage.storage;
                String rowKey = (String) this.key;
                try {
                    table.dbHelper.getWritableDatabase().delete(table.tableName, "key=?", new String[]{rowKey});
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                return;
            }
            default: {
                // Updates the existing row for the key
                TableCache table = this.storage.storage;
                String rowKey = (String) this.key;
                try {
                    SQLiteDatabase writableDatabase = table.dbHelper.getWritableDatabase();
                    // If no row has this key, nothing changes and no row is added.
                    writableDatabase.update(table.tableName, table.toContentValues(this.value, rowKey), "key=?", new String[]{rowKey});
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                return;
            }
        }
    }
}
