package exceptioncache

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

/**
 * Shared pieces of the crash cache: the lock every writer of table_exception_cache holds, the
 * row values, and quiet closing.
 */
object ExceptionCacheHelper {

    @JvmField
    val LOCK = Any()

    /**
     * Puts [model] into [values]. When [local] is the stored copy of the same crash, the count goes
     * on from it; otherwise this is its first occurrence.
     */
    @JvmStatic
    fun fillValues(values: ContentValues, model: ScreenProperties, local: ScreenProperties?) {
        values.clear()
        val count = if (local != null) local.count + 1 else 1
        model.count = count
        values.put(ExceptionCacheDb.COLUMN_MODULE_ID, model.moduleId)
        values.put(ExceptionCacheDb.COLUMN_MODULE_VERSION, model.moduleVersion)
        values.put(ExceptionCacheDb.COLUMN_KV_PROPERTIES, model.kvProperties)
        values.put(ExceptionCacheDb.COLUMN_EXCEPTION, model.exception)
        values.put(ExceptionCacheDb.COLUMN_MD5, model.md5)
        values.put(ExceptionCacheDb.COLUMN_EVENT_TIME, model.eventTime)
        values.put(ExceptionCacheDb.COLUMN_COUNT, count)
    }

    /**
     * Stores one crash: merged into its row when the module already has the same stack trace,
     * inserted otherwise. Returns whether it was written.
     */
    @JvmStatic
    fun record(model: ScreenProperties): Boolean {
        synchronized(LOCK) {
            var cursor: Cursor? = null
            var db: SQLiteDatabase? = null
            try {
                db = ExceptionCacheDb.getDatabase()
                db.beginTransaction()
                val selectionArgs = arrayOf(model.moduleId.toString(), model.md5 ?: "")
                cursor = db.query(
                    ExceptionCacheDb.TABLE, null, "module_id =? AND md5 =? ", selectionArgs,
                    null, null, null
                )
                val values = ContentValues()
                if (cursor != null && cursor.moveToFirst()) {
                    fillValues(values, model, ScreenProperties.fromCursor(cursor))
                    db.update(ExceptionCacheDb.TABLE, values, "module_id =? AND md5 =? ", selectionArgs)
                } else {
                    fillValues(values, model, null)
                    db.insert(ExceptionCacheDb.TABLE, null, values)
                }
                db.setTransactionSuccessful()
                return true
            } catch (e: Exception) {
                return false
            } finally {
                closeQuietly(cursor)
                endTransaction(db)
            }
        }
    }

    @JvmStatic
    fun closeQuietly(cursor: Cursor?) {
        try {
            cursor?.close()
        } catch (ignored: Exception) {
        }
    }

    @JvmStatic
    fun endTransaction(db: SQLiteDatabase?) {
        try {
            if (db != null && db.inTransaction()) {
                db.endTransaction()
            }
        } catch (ignored: Exception) {
        }
    }
}
