package com.heytap.nearx.cloudconfig.observable

import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Where the cloud config runs its disk and network work: a shared IO pool, which the app may
 * replace with its own executor before the first use.
 */
object Scheduler {

    @Volatile
    private var executor: ExecutorService? = null

    @JvmStatic
    fun ioExecutor(executorService: ExecutorService?) {
        if (executorService != null) {
            executor = executorService
        }
    }

    @JvmStatic
    fun executeIO(runnable: Runnable) {
        val io = executor ?: synchronized(this) {
            executor ?: Executors.newCachedThreadPool().also { executor = it }
        }
        io.execute(runnable)
    }

    /**
     * The IO pool as an executor, for Observable.subscribeOn.
     */
    @JvmStatic
    fun io(): Executor = Executor { executeIO(it) }
}
