/*
 * Implements the delete-all query with one compiled SharedSQLiteStatement: deleteAll borrows it,
 * runs it in a transaction and hands it back.
 */
package com.braratra.lanvidex.db

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement

/**
 * The DAO as Room would generate it: each statement is compiled once and reused.
 */
class LanviDexResRecordDao_Impl(private val db: RoomDatabase) : LanviDexResRecordDao {
    private val deleteAllStatement = object : SharedSQLiteStatement(db) {
        override fun createQuery(): String = "DELETE FROM offline_pkg_res_record"
    }

    override fun deleteAll() {
        // Refuses to run inside a suspending transaction, which this blocking call would not join.
        db.assertNotSuspendingTransaction()
        val stmt = deleteAllStatement.acquire()
        try {
            db.beginTransaction()
            try {
                stmt.executeUpdateDelete()
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
        } finally {
            // This sits in the outer finally, so the statement is handed back even when the
            // transaction throws.
            deleteAllStatement.release(stmt)
        }
    }
}
