/*
 * Tracks the foreground activity for a floating ball service and reports returns to a target
 * screen. Each resume stores the activity in the service as a soft reference and, when package and
 * saved hash match, consumes the click flag to choose a return reason; destroying that same
 * activity drops the reference.
 */
package com.oplus.pay.opensdk.galvoza.floatwindow

import android.app.Activity
import android.app.Application
import android.os.Bundle
import logging.Logger2 as GalvoZaLogger
import java.lang.ref.SoftReference

class FloatingBallLifecycleCallbacks(val service: FloatingBallService) : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
        val activityClassName = activity.javaClass.simpleName
        GalvoZaLogger.debug("FloatingBallService onActivityResumed: $activityClassName, isReturningFromClick: ${service.isReturningFromClick}")
        // Set on every resume, even for other packages.
        service.topActivityRef = SoftReference(activity)

        // 1. 校验包名：必须是目标包名
        val isTargetPackage = activity.packageName == service.targetPackageName

        // 2. 校验 Activity 哈希值：
        // - 如果没有保存过任何 hash，则放行。
        // - 如果保存了，则必须与当前回到前台的 Activity hash 完全一致。
        val savedHash = service.lastActivityHash
        // The hash is compared as a decimal string, so a saved "12345" matches only an activity
        // whose hashCode() is 12345.
        val isHashMatch = savedHash.isNullOrEmpty() || activity.hashCode().toString() == savedHash

        if (isTargetPackage && isHashMatch) {
            // 使用 isReturningFromClick 标记区分是点击悬浮球返回还是按返回键返回
            val finalReason = if (service.isReturningFromClick) "float ball back icon click" else "back_key"
            // Cleared before reporting so a later resume without a new click reports back_key.
            service.isReturningFromClick = false
            service.onReturnedToApp(finalReason)
        }
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        // 当 Activity 销毁时，检查是否是我们记录的当前顶层 Activity
        service.topActivityRef?.get()?.let {
            // Identity check: another instance of the same class leaves the reference intact.
            if (it === activity) {
                // 如果销毁的是当前顶层 Activity，则清理引用，防止内存泄漏
                service.topActivityRef?.clear()
                service.topActivityRef = null
                GalvoZaLogger.info("FloatingBallService Current top activity destroyed, cleared reference")
            }
        }
    }
}
