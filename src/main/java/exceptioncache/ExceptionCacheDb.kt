package exceptioncache

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.oplus.nearx.track.internal.common.content.ContentConfig

/**
 * The local store of crashes not yet reported: one table, table_exception_cache, with one row per
 * module and stack trace.
 */
class ExceptionCacheDb private constructor(context: Context) :
    SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS $TABLE (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "$COLUMN_MODULE_ID INTEGER, " +
                "$COLUMN_MODULE_VERSION TEXT, " +
                "$COLUMN_KV_PROPERTIES TEXT, " +
                "$COLUMN_EXCEPTION TEXT, " +
                "$COLUMN_MD5 TEXT, " +
                "$COLUMN_EVENT_TIME INTEGER, " +
                "$COLUMN_COUNT INTEGER)"
        )
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }

    companion object {
        const val DB_NAME = "track_exception_cache.db"
        const val DB_VERSION = 1
        const val TABLE = "table_exception_cache"
        const val COLUMN_MODULE_ID = "module_id"
        const val COLUMN_MODULE_VERSION = "module_version"
        const val COLUMN_KV_PROPERTIES = "kv_properties"
        const val COLUMN_EXCEPTION = "exception"
        const val COLUMN_MD5 = "md5"
        const val COLUMN_EVENT_TIME = "event_time"
        const val COLUMN_COUNT = "count"

        @Volatile
        private var helper: ExceptionCacheDb? = null

        /** The writable database, opened on first use with the track module's context. */
        @JvmStatic
        fun getDatabase(): SQLiteDatabase {
            val h = helper ?: synchronized(this) {
                helper ?: ExceptionCacheDb(ContentConfig.context).also { helper = it }
            }
            return h.writableDatabase
        }
    }
}
