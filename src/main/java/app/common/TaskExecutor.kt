package app.common

import com.aldetro.interactive.utils.AppExecutors

/**
 * Runs work of the web container's JS bridge on the main thread or in the background.
 */
object TaskExecutor {
    @JvmStatic
    fun runOnUiThread(task: Runnable) {
        AppExecutors.post(task)
    }

    @JvmStatic
    fun runAsync(task: Runnable) {
        AppExecutors.execute(task)
    }
}
