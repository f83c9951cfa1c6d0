package task

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Runs the stats module's network-side work off the caller's thread, one task at a time. Each
 * task gets the time it started (ms since the epoch) and the runner's last error (null if none).
 */
object TaskRunner {
    private val netExecutor: ExecutorService = Executors.newSingleThreadExecutor { Thread(it, "track_net_thread") }

    @Volatile
    private var lastError: Throwable? = null

    @JvmStatic
    fun postOnNet(block: (Long, Throwable?) -> Unit) {
        netExecutor.execute {
            try {
                block(System.currentTimeMillis(), lastError)
            } catch (t: Throwable) {
                lastError = t
            }
        }
    }
}
