/*
 * Measures the time from startTracking to the next activity resume in the application and reports
 * it with the time left. startTracking stores a single task and registers lifecycle callbacks
 * once. The next onActivityResumed computes the duration, reports it through the task's callback,
 * clears the task and unregisters the callbacks. A second startTracking before a resume replaces
 * the pending task, so only the latest one is reported.
 */
package com.oplus.pay.opensdk.galvoza.util

import android.app.Application
import logging.Logger2
import org.json.JSONObject

/**
 * @desc  (时长追踪)任务管理器：
 * 1. 持有当前任务（一次只允许一个任务）
 * 2. 监听前后台切换
 * 3. 计算时间差并上报
 */
object TimeTrackingManager {

    /**
     * Holds at most one task; while it is null, resumes report nothing.
     */
    @Volatile
    internal var currentTask: TimeTrackingTask? = null

    @Volatile
    internal var lifecycleCallbacks: TimeTrackingLifecycleCallbacks? = null

    /**
     * Keeps a repeated startTracking call before a resume from registering a second callbacks
     * instance.
     */
    @Volatile
    internal var lifecycleRegistered = false

    /**
     * 内部任务数据类（不可外部实例化）
     */
    internal data class TimeTrackingTask(
        val packageName: String,
        val startTime: Long,
        val callback: TimeTrackingCallback?,
        val remainingTime: Int
    )

    fun startTracking(application: Application,
                      packageName: String,
                      remainingTime: Int,
                      callback: TimeTrackingCallback?
    ) {
        /**
         * Overwrites any earlier task without reporting it.
         */
        currentTask = TimeTrackingTask(
            packageName = packageName,
            startTime = System.currentTimeMillis(),
            callback = callback,
            remainingTime = remainingTime
        )
        if (!lifecycleRegistered) {
            lifecycleCallbacks = TimeTrackingLifecycleCallbacks(application)
            application.registerActivityLifecycleCallbacks(lifecycleCallbacks!!)
            lifecycleRegistered= true
            Logger2.info("TimeTrackingManager lifecycle callbacks registered")
        }
        Logger2.info("TimeTrackingManager start tracking package=$packageName " +
                    "remaining=$remainingTime")
    }

    /**
     * 由生命周期回调调用：判断并触发上报
     */
    internal fun onActivityResumed(application: Application) {
        val task = currentTask ?: return

        val now = System.currentTimeMillis()
        // Whole seconds, truncated: 2999 ms gives 1.
        var duration = (now - task.startTime) / 1000
        // 处理边界情况（如系统时间调整）
        if (duration < 0) {
            duration = 0
        }
        // Example: remainingTime 30 with duration 12 gives timeLeft 18, while duration 45 gives 0
        // instead of -15.
        var timeLeft = task.remainingTime - duration
        if (timeLeft < 0) {
            timeLeft = 0
        }
        val jsonObject = JSONObject().apply {
            put("duration", duration)
            put("packageName", task.packageName)
            put("timeLeft", timeLeft)
        }
        task.callback?.report(jsonObject)
        // Clearing the task after the report means each task is reported at most once.
        currentTask = null

        // After this, no tracking happens until the next startTracking registers the callbacks
        // again.
        lifecycleCallbacks?.let {
            application.unregisterActivityLifecycleCallbacks(it)
            lifecycleCallbacks = null
            lifecycleRegistered = false
            Logger2.info("TimeTrackingManager lifecycle callbacks unregistered")
        }
        Logger2.info("TimeTrackingManager resume, duration=${duration}s, timeLeft=${timeLeft}s")
    }

    /**
     * 时长上报 Callback（SDK 不关心业务细节）
     */
    fun interface TimeTrackingCallback {
        fun report(json: JSONObject)
    }
}
