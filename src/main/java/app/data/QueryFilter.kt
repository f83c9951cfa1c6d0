package app.data

import android.net.Uri

/**
 * The content URIs of the stats module's cross-process values under one authority: the started
 * activity count, upload requests and insert reports.
 */
class QueryFilter(authority: String) {
    @JvmField
    val uri: Uri = Uri.parse("content://$authority/activity_started_count")

    @JvmField
    val uploadUri: Uri = Uri.parse("content://$authority/track_upload")

    @JvmField
    val insertSizeUri: Uri = Uri.parse("content://$authority/track_insert_size")

    companion object {
        /** The one instance shared by every PersistentDataAdapter. */
        @JvmField
        var instance: QueryFilter? = null
    }
}
