package app.trace

import app.trace2.TraceHolder
import java.util.Collections

/**
 * Uploads the steps of the web container's start as trace events: record for main steps,
 * recordDetail for the checks inside a step.
 */
object TraceRecorder {
    @JvmStatic
    fun record(event: TraceEvent, status: ResultStatus, detail: String) {
        upload(event, status, detail, "main")
    }

    @JvmStatic
    fun recordDetail(event: TraceEvent, status: ResultStatus, detail: String) {
        upload(event, status, detail, "detail")
    }

    private fun upload(event: TraceEvent, status: ResultStatus, detail: String, level: String) {
        val map = hashMapOf(
            "method_id" to "event_id_container_trace",
            "categoryId" to "2015103",
            "log_tag" to "2015103",
            "event_id" to event.code,
            "event_desc" to event.desc,
            "process" to TraceProcess.CONTAINER_SDK_INTERNAL_PROCESS.node,
            "result" to status.name,
            "level" to level,
            "detail" to detail,
        )
        TraceHolder.autoTrace?.upload(Collections.unmodifiableMap(map))
    }
}
