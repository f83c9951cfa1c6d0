package app.crash

import com.oplus.nearx.track.internal.common.content.AppDataRegistry
import com.oplus.nearx.track.internal.utils.LoggerHolder
import exceptioncache.ExceptionCacheHelper
import exceptioncache.ScreenProperties
import org.json.JSONObject

/**
 * Mode 0 hands the entity to a delegate or stores it locally; any other mode reports it straight
 * to the module's tracker as a crash event.
 */
class CrashDispatcher(val mode: Int) : ExceptionProcess() {

    override fun record(entity: ScreenProperties): Boolean {
        when (mode) {
            0 -> {
                // Without a delegate, the result comes from ExceptionCacheHelper.record, so
                // only this path can return false.
                val delegate = ExceptionProcess.delegate
                return if (delegate != null) {
                    delegate.record(entity)
                    true
                } else {
                    ExceptionCacheHelper.record(entity)
                }
            }

            else -> {
                val moduleId = entity.moduleId
                val tracker = AppDataRegistry.getTrackApi(moduleId)
                val json = JSONObject()
                entity.writeTo(json)
                // The JSON holds what writeTo wrote from the entity; this branch always returns
                // true.
                tracker.track("\$preset_event", "\$app_crash", json)
                LoggerHolder.logger.a("TrackCrash", "recordException----->" + entity.exception, null)
                return true
            }
        }
    }

}
