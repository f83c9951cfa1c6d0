package dcc

import android.content.ContentResolver
import android.content.ContentValues
import android.net.Uri

/**
 * Forwards event rows to the device's data collection provider at [uri]. A provider that is
 * missing or refuses the row is ignored.
 */
class DccProvider {
    var contentResolver: ContentResolver? = null

    var uri: Uri? = null

    /** The row's uri, or null when it was not taken. */
    fun insert(values: ContentValues): Uri? {
        val resolver = contentResolver ?: return null
        val target = uri ?: return null
        return try {
            resolver.insert(target, values)
        } catch (e: Exception) {
            null
        }
    }
}
