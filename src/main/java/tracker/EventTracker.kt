package tracker

import app.intent.UrlJumpHandler

/**
 * Marks named steps of the app's flows in the log, so that a step can be found in a log file.
 */
class EventTracker private constructor() {
    fun track(event: String) {
        UrlJumpHandler.logMessage("EventTracker", "event:$event")
    }

    companion object {
        @JvmStatic
        val instance = EventTracker()
    }
}
