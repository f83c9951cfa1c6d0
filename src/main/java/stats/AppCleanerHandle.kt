package stats

import android.app.Application
import app.clean.AppCleaner

/**
 * Asks AppCleaner to free memory, with the reason logged by it.
 */
class AppCleanerHandle {
    fun requestClean(context: Application, reason: String) {
        AppCleaner.requestClean(context, reason)
    }
}
