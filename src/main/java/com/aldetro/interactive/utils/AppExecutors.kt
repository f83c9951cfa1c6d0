package com.aldetro.interactive.utils

import android.os.Looper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object AppExecutors {

    /**
     * SupervisorJob keeps one failed task from cancelling the scope or the other tasks.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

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



}
