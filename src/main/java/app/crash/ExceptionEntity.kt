package app.crash

import org.json.JSONObject

/**
 * A module that wants its crashes recorded: [moduleId] names it, [owner] (a filter.CrashFilter)
 * tells its kind, and [stackTrace] holds the trace of the crash being handled.
 */
class ExceptionEntity(
    @JvmField val moduleId: Long,
    @JvmField val owner: Any
) {
    @JvmField
    var stackTrace: String? = null

    companion object {
        /** The extra key/value properties stored with a crash; none when [extra] is null. */
        @JvmStatic
        fun buildKvProperties(extra: Map<String, Any?>?): JSONObject {
            val json = JSONObject()
            extra?.forEach { (key, value) -> json.put(key, value) }
            return json
        }
    }
}
