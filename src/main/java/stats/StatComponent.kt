package stats

import com.oplus.nearx.track.NearXTracker
import org.json.JSONObject

/**
 * The app's stat events: [event] starts one with its event id, the caller puts its fields and
 * [StatEventBuilder.commit] hands it to the app's tracker, which stores and uploads it.
 */
open class StatComponent(private val trackerProvider: () -> NearXTracker?) {

    /** One event being filled; fields are kept in insertion order. */
    class StatEventBuilder(private val component: StatComponent, val eventId: String) {
        val params: MutableMap<String, Any?> = LinkedHashMap()

        fun put(key: String, value: Any?): StatEventBuilder {
            params[key] = value
            return this
        }

        /** Records the event; before the stats module started it is dropped. */
        fun commit() {
            component.commit(this)
        }
    }

    fun event(eventId: String): StatEventBuilder = StatEventBuilder(this, eventId)

    fun newEvent(eventId: String): StatEventBuilder = event(eventId)

    /** An event of the app's technical (error and state) stats. */
    fun defaultEvent(): StatEventBuilder = event(DEFAULT_EVENT_ID)

    protected open fun commit(builder: StatEventBuilder) {
        val tracker = trackerProvider() ?: return
        val data = JSONObject()
        builder.params.forEach { (key, value) -> data.put(key, value ?: JSONObject.NULL) }
        tracker.track(EVENT_GROUP, builder.eventId, data)
    }

    companion object {
        /** Group (event type) of every event of the app. */
        const val EVENT_GROUP = "aipets"

        const val DEFAULT_EVENT_ID = "aipets_tech"
    }
}
