package app.crash

import com.google.gson.internal.g_2
import com.oplus.nearx.track.internal.common.content.a_2
import com.oplus.nearx.track.internal.utils.m_2
import com.oplus.nearx.track.internal.utils.n_2
import exceptioncache.ScreenProperties
import org.json.JSONObject

/**
 * Mode 0 hands the entity to a delegate or stores it locally; any other mode reports it straight
 * to the module's tracker as a crash event.
 */
class CrashDispatcher(val mode: Int) : g_2(false) {

    override fun i(entity: ScreenProperties): Boolean {
        when (mode) {
            0 -> {
                // Without a delegate, the result comes from DownloadManager.Default.record, so
                // only this path can return false.
                val delegate = g_2.b
                return if (delegate != null) {
                    delegate.i(entity)
                    true
                } else {
                    DownloadManager.Default.record(entity)
                }
            }

            else -> {
                val moduleId = entity.moduleId
                val tracker = a_2.b.a(moduleId)
                val json = JSONObject()
                n_2.c(entity, json)
                // The JSON holds what n_2.c wrote from the entity; this branch always returns
                // true.
                tracker.m("\$preset_event", "\$app_crash", json)
                m_2.a.a("TrackCrash", "recordException----->" + entity.exception, null)
                return true
            }
        }
    }

}
