package app.content

import android.content.ContentResolver
import android.content.Context

/**
 * Reaches a content provider through the app's content resolver.
 */
open class ContentHelper(context: Context) {
    @JvmField
    val resolver: ContentResolver = context.contentResolver
}
