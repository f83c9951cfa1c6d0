package com.aldetro.interactive.utils

import android.os.Looper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import android.os.Handler
import java.util.concurrent.Executors
import kotlin.coroutines.CoroutineContext

object AppExecutors {

    /**
     * SupervisorJob keeps one failed task from cancelling the scope or the other tasks.
     */
    @JvmField
    val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    private val ioExecutor by lazy { Executors.newCachedThreadPool() }

    /**执行IO操作*/
    fun launchIO(action: suspend CoroutineScope.() -> Unit) {
        scope.launch(Dispatchers.IO) { action() }
    }

    /**在UI线程执行操作*/
    fun launchMain(action: suspend CoroutineScope.() -> Unit) {
        scope.launch(Dispatchers.Main) { action() }
    }

    fun runOnIO(action: () -> Unit) {
        scope.launch(Dispatchers.IO) { action() }
    }

    fun runOnMain(action: () -> Unit) {
        // On the main thread the action runs synchronously before returning. Elsewhere it is
        // posted and runs later.
        if(Looper.myLooper()== Looper.getMainLooper()){
            action()
        }else {
            scope.launch(Dispatchers.Main) { action() }
        }
    }

    /**
     * 延时后在指定调度器上执行任务
     */
    fun runWithDelay(deley: Long, context: MainCoroutineDispatcher, runnable: Runnable): Job {
        // Cancelling the returned Job during the delay keeps runnable from running.
        return scope.launch(context) {
            delay(deley)
            runnable.run()
        }
    }

    /**
     * Starts [action] in the app scope on the IO dispatcher.
     */
    @JvmStatic
    fun launch(action: suspend CoroutineScope.() -> Unit): Job = scope.launch(Dispatchers.IO, block = action)

    @JvmStatic
    fun launchOnMain(action: suspend CoroutineScope.() -> Unit): Job = scope.launch(Dispatchers.Main, block = action)

    /**
     * Runs [runnable] on [context] after [delayMillis]; cancelling the Job in time skips it.
     */
    @JvmStatic
    fun launchDelayed(delayMillis: Long, context: CoroutineContext, runnable: Runnable): Job =
        scope.launch(context) {
            delay(delayMillis)
            runnable.run()
        }

    /**
     * Queues [runnable] on the main thread, also when called from it.
     */
    @JvmStatic
    fun post(runnable: Runnable) {
        mainHandler.post(runnable)
    }

    @JvmStatic
    fun postOnMain(runnable: Runnable) {
        mainHandler.post(runnable)
    }

    /**
     * Runs [runnable] on a background thread.
     */
    @JvmStatic
    fun execute(runnable: Runnable) {
        ioExecutor.execute(runnable)
    }

    @JvmStatic
    fun runOnIo(runnable: Runnable) {
        ioExecutor.execute(runnable)
    }
}

/**
 * The executors under the second name some callers use.
 */
typealias AppExecutors2 = AppExecutors
