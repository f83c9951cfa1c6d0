package executor

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Where JS API calls and their results run: post() on the main thread, execute() on a shared
 * background pool.
 */
object TaskExecutor {
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    object Holder {
        /** Shared background pool; its threads are daemons so they never keep the process up. */
        @JvmField
        val executor: ExecutorService = Executors.newCachedThreadPool { task ->
            Thread(task, "web-task").apply { isDaemon = true }
        }
    }

    @JvmStatic
    fun post(task: Runnable) {
        mainHandler.post(task)
    }

    @JvmStatic
    fun execute(task: Runnable) {
        Holder.executor.execute(task)
    }
}
