package db

import android.database.DatabaseErrorHandler
import android.database.DefaultDatabaseErrorHandler
import android.database.sqlite.SQLiteDatabase
import app.db2.DatabaseHelper.SchemaCallback

/**
 * On a corrupt database file: forgets the cached connection and lets the platform handler delete
 * the file, so the next open creates the tables again.
 */
class ErrorHandler(val config: SchemaCallback, private val cache: Array<DbHandle?>) : DatabaseErrorHandler {
    private val fallback = DefaultDatabaseErrorHandler()

    override fun onCorruption(dbObj: SQLiteDatabase) {
        cache[0] = null
        fallback.onCorruption(dbObj)
    }
}
