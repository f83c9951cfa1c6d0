package deeplink

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Finds the app that opens a deep link.
 */
object ContextProvider {
    /**
     * The package of the activity that handles [uri] as a VIEW intent, or null when none does.
     */
    @JvmStatic
    fun resolveTargetPackage(context: Context, uri: String): String? {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
        return context.packageManager.resolveActivity(intent, 0)?.activityInfo?.packageName
    }
}
