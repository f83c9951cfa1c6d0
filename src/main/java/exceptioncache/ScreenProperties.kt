package exceptioncache

import android.database.Cursor
import org.json.JSONObject

/**
 * One row of table_exception_cache: a crash of one module, with the module's version and extra
 * properties, the stack trace and its MD5 (the row key together with the module id), when it last
 * happened and how often.
 */
class ScreenProperties {
    var moduleId: Long = 0L
    var moduleVersion: String? = null
    var kvProperties: String? = null
    var exception: String? = null
    var md5: String? = null
    var eventTime: Long = 0L
    var count: Int = 1

    /** Writes the crash into an event's JSON body. */
    fun writeTo(json: JSONObject) {
        json.put("module_id", moduleId)
        json.put("module_version", moduleVersion)
        json.put("kv_properties", kvProperties)
        json.put("exception", exception)
        json.put("md5", md5)
        json.put("event_time", eventTime)
        json.put("count", count)
    }

    companion object {
        /** Reads the row the cursor stands on. */
        @JvmStatic
        fun fromCursor(cursor: Cursor): ScreenProperties {
            val p = ScreenProperties()
            p.moduleId = cursor.getLong(cursor.getColumnIndexOrThrow(ExceptionCacheDb.COLUMN_MODULE_ID))
            p.moduleVersion = cursor.getString(cursor.getColumnIndexOrThrow(ExceptionCacheDb.COLUMN_MODULE_VERSION))
            p.kvProperties = cursor.getString(cursor.getColumnIndexOrThrow(ExceptionCacheDb.COLUMN_KV_PROPERTIES))
            p.exception = cursor.getString(cursor.getColumnIndexOrThrow(ExceptionCacheDb.COLUMN_EXCEPTION))
            p.md5 = cursor.getString(cursor.getColumnIndexOrThrow(ExceptionCacheDb.COLUMN_MD5))
            p.eventTime = cursor.getLong(cursor.getColumnIndexOrThrow(ExceptionCacheDb.COLUMN_EVENT_TIME))
            p.count = cursor.getInt(cursor.getColumnIndexOrThrow(ExceptionCacheDb.COLUMN_COUNT))
            return p
        }
    }
}
