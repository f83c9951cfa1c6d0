/*
 * Provides the Room database implementation for a single table of offline package resource
 * records. createOpenHelper supplies the schema callbacks that Room runs when the database is
 * created, opened, or destructively migrated. clearAllTables empties the table inside a
 * transaction and then compacts the file. resRecordDao lazily builds one DAO that all callers
 * share.
 */
package com.braratra.lanvidex.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;

public final class LanviDexDatabase_Impl extends LanviDexDatabase {
    /**
     * Volatile lets the double-checked locking in resRecordDao publish a fully built DAO to other
     * threads.
     */
    private volatile LanviDexResRecordDao resRecordDao;

    @Override
    public final InvalidationTracker createInvalidationTracker() {
        // The tracker watches only the one table, and the two empty maps mean there are no shadow
        // tables and no views.
        return new InvalidationTracker(this, new HashMap<>(0), new HashMap<>(0), "offline_pkg_res_record");
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // Delegate(1) sets schema version 1, and the two hash strings are the identity and legacy
        // hashes Room checks against the schema stored in an existing file.
        RoomOpenHelper openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // The primary key is the pair (pkgId, name), so two rows with the same pair
                // conflict, while id defaults to 0 and is not part of the key.
                db.execSQL("CREATE TABLE IF NOT EXISTS `offline_pkg_res_record` (`id` INTEGER NOT NULL DEFAULT 0, "
                        + "`appId` TEXT NOT NULL, `pkgId` INTEGER NOT NULL, `pkgVersion` INTEGER NOT NULL, "
                        + "`url` TEXT NOT NULL, `name` TEXT NOT NULL, `md5` TEXT NOT NULL, `type` TEXT NOT NULL, "
                        + "`headers` TEXT NOT NULL, PRIMARY KEY(`pkgId`, `name`))");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `offline_pkg_res_record`");
                // mCallbacks is null when no callbacks were registered, so each loop is guarded.
                if (mCallbacks != null) {
                    for (RoomDatabase.Callback callback : mCallbacks) {
                        callback.onDestructiveMigration(db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                if (mCallbacks != null) {
                    for (RoomDatabase.Callback callback : mCallbacks) {
                        callback.onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // The opened database is stored before the invalidation tracker is initialised, so
                // the tracker and later queries use this connection.
                mDatabase = db;
                internalInitInvalidationTracker(db);
                if (mCallbacks != null) {
                    for (RoomDatabase.Callback callback : mCallbacks) {
                        callback.onOpen(db);
                    }
                }
            }
        }, "5c1d3a0e6f2b4c7d8e9fa0b1c2d3e4f5", "5c1d3a0e6f2b4c7d8e9fa0b1c2d3e4f5");
        SupportSQLiteOpenHelper.Configuration configuration =
                SupportSQLiteOpenHelper.Configuration.builder(config.context)
                        .name(config.name)
                        .callback(openCallback)
                        .build();
        return config.sqliteOpenHelperFactory.create(configuration);
    }

    @Override
    public void clearAllTables() {
        // Room rejects this call on the main thread, because the delete, checkpoint and vacuum all
        // block.
        super.assertNotMainThread();
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        try {
            beginTransaction();
            db.execSQL("DELETE FROM `offline_pkg_res_record`");
            setTransactionSuccessful();
        } finally {
            // Ending the transaction in finally means a failed delete still closes it, rolling
            // back because it was never marked successful.
            endTransaction();
            // A full WAL checkpoint copies the logged changes into the main file before vacuuming.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!db.inTransaction()) {
                // SQLite cannot VACUUM inside a transaction, so it runs only when no outer
                // transaction is still open.
                db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public LanviDexResRecordDao resRecordDao() {
        // Once the DAO exists, this fast path returns it without taking the lock.
        if (resRecordDao != null) {
            return resRecordDao;
        }
        synchronized (this) {
            // Checking again inside the lock means two threads that both saw null still create
            // only one DAO.
            if (resRecordDao == null) {
                resRecordDao = new LanviDexResRecordDao_Impl(this);
            }
            return resRecordDao;
        }
    }
}
