package eventtrack

import app.trace.ResultStatus
import app.trace.TraceEvent
import app.trace.TraceRecorder

/**
 * Records the web container's lifecycle events, each tagged with the part that raised it.
 */
class EventTracker {
    enum class Source { ACTIVITY }

    fun record(source: Source, event: TraceEvent, status: ResultStatus, detail: String) {
        TraceRecorder.record(event, status, if (detail.isEmpty()) source.name else "${source.name}: $detail")
    }
}
