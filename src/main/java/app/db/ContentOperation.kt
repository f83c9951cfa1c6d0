package app.db

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import app.content.ContentHelper
import com.oplus.nearx.track.internal.utils.TrackUtils
import org.json.JSONObject

/**
 * Writes of the stats module's cross-process values. A provider that is missing or refuses is
 * logged and reads as 0 rows.
 */
class ContentOperation(context: Context) : ContentHelper(context) {

    /** Stores each key of [json] as a column of one row at [uri]. */
    fun save(uri: Uri?, json: JSONObject) {
        if (uri == null) return
        val values = ContentValues()
        json.keys().forEach { key -> values.put(key, json.opt(key)?.toString()) }
        send(uri, values)
    }

    /** Hands [values] to the provider at [uri]; the number of rows it changed. */
    fun send(uri: Uri, values: ContentValues): Int = try {
        resolver.update(uri, values, null, null)
    } catch (e: Exception) {
        TrackUtils.logger.e("PersistentDataOperation", "send $uri error=$e")
        0
    }
}
