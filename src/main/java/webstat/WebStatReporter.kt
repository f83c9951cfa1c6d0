package webstat

import app.trace2.TraceHolder

/**
 * Sends a stat event of the web container SDK (its method id, category and fields) through the
 * trace uploader; without one the event is dropped.
 */
object WebStatReporter {
    @JvmStatic
    fun report(arguments: Map<String, String?>) {
        @Suppress("UNCHECKED_CAST")
        TraceHolder.autoTrace?.upload(arguments as Map<String, String>)
    }
}
