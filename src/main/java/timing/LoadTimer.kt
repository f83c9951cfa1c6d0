package timing

import android.os.SystemClock
import app.intent.UrlJumpHandler
import java.util.concurrent.ConcurrentHashMap

/**
 * Measures named loads: start(limit, key) notes the time, stop(key) logs how long the load took
 * and warns when it took longer than the limit in milliseconds.
 */
object LoadTimer {
    private const val TAG = "LoadTimer"

    private class Entry(val startTime: Long, val limitMillis: Long)

    private val entries = ConcurrentHashMap<String, Entry>()

    /**
     * A second start for the same key restarts its timing.
     */
    fun start(limitMillis: Long, key: String) {
        entries[key] = Entry(SystemClock.elapsedRealtime(), limitMillis)
    }

    /**
     * Returns the elapsed milliseconds, or -1 when [key] was not started.
     */
    fun stop(key: String): Long {
        val entry = entries.remove(key) ?: return -1L
        val elapsed = SystemClock.elapsedRealtime() - entry.startTime
        if (elapsed > entry.limitMillis) {
            UrlJumpHandler.logWarning(TAG, "$key took ${elapsed}ms, over ${entry.limitMillis}ms")
        } else {
            UrlJumpHandler.logMessage(TAG, "$key took ${elapsed}ms")
        }
        return elapsed
    }
}
