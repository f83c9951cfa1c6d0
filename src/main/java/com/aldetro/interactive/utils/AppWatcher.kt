/*
 * Tracks which activities exist and whether the app is visible. ActivityTracker, as
 * Application.ActivityLifecycleCallbacks, keeps two weak-reference lists: one of created
 * activities and one of activities from resume until stop. ProcessWatcher, a
 * DefaultLifecycleObserver, publishes foreground and background transitions to appState. Both
 * mutate this singleton's lists and flow without locking, and rely on lifecycle callbacks arriving
 * on the main thread.
 */
package com.aldetro.interactive.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.heytap.browser.common.log.Log
import com.aldetro.interactive.main.ui.home.HomeActivity
import app.intent.UrlJumpHandler
import kotlinx.coroutines.flow.MutableStateFlow
import app.log3.LogHelper
import java.lang.ref.WeakReference
import java.util.LinkedList

object AppWatcher {
    private const val TAG = "AppWatcher"

    val activityTracker = ActivityTracker()//ActivityLifecycleCallbacks管理Activity状态
    val processWatcher = ProcessWatcher()

    // 记录所有可能可见的Activity（onResume ~ onStop). 但是这里不准
    // 因为 当一个activity 启动 透明的activity，比如选择图片的activity,这个时候这个activity，状态应该为resumed
    // 但是实际上 如上的逻辑里，这个activity状态是onPause,背后的activity状态是onStop
    internal val resumedActivities: LinkedList<WeakReference<Activity>> =
        LinkedList<WeakReference<Activity>>()

    //  记录所有存在的Activity 可能是第一次启动的，也可能是已经启动过的
    private val createdActivities: LinkedList<WeakReference<Activity>> =
        LinkedList<WeakReference<Activity>>()

    val appState: MutableStateFlow<AppVisibilityState> =
        MutableStateFlow(AppVisibilityState.InitialState.INSTANCE)

    /**
     * The filter copies the matching entries into a new list before finishing, so the loop never
     * iterates createdActivities directly. Cleared references give null and the safe call skips
     * them.
     */
    fun finishOtherActivities(home: HomeActivity) {
        createdActivities.filter { it.get() != home }.forEach {
            it.get()?.finish()
        }
    }

    class ActivityTracker : Application.ActivityLifecycleCallbacks {
        override fun onActivityResumed(activity: Activity) {
            UrlJumpHandler.logMessage(TAG, "onActivityResumed:$activity")
            // The activity is removed first so that it appears only once, then added at the head.
            // The first element is therefore the most recently resumed live activity.
            resumedActivities.removeAll { it.get() == null }
            resumedActivities.removeAll(ActivityMatcher(activity, 1))
            resumedActivities.addFirst(WeakReference(activity))
        }

        override fun onActivityStarted(activity: Activity) {
            UrlJumpHandler.logMessage(TAG, "onActivityStarted:$activity")
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            UrlJumpHandler.logMessage(TAG, "onActivityCreated:$activity")
            // Entries leave this list only in onActivityDestroyed, so stopped and paused
            // activities stay listed here.
            createdActivities.add(WeakReference(activity))
        }

        /**
         * 对于非透明的activity 他的生命周期演进就是 created ->start- resumed- paused -stopped -destroyed
         * 一般情况下，app的退后台事件会先执行到该方法
         * */
        override fun onActivityStopped(activity: Activity) {
            UrlJumpHandler.logMessage(TAG, "onActivityStopped:$activity")
            resumedActivities.removeAll(ActivityMatcher(activity, 0))
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            UrlJumpHandler.logMessage(TAG, "onActivitySaveInstanceState:$activity")
        }

        override fun onActivityDestroyed(activity: Activity) {
            UrlJumpHandler.logMessage(TAG, "onActivityDestroyed:$activity")
            // The activity is also cleared from resumedActivities in case it is still listed there
            // when it is destroyed.
            resumedActivities.removeAll(ActivityMatcher(activity, 2))
            createdActivities.removeAll(ActivityMatcher(activity, 3))
        }

        // 对于非透明的activity 的生命周期演进就是 创建->start- resumed- paused -stopped -destroyed
        override fun onActivityPaused(activity: Activity) {
            UrlJumpHandler.logMessage(TAG, "onActivityPaused:$activity")
        }
    }

    class ProcessWatcher : DefaultLifecycleObserver {
        /**
         * This flag is false until the first onStop, and it is read in onStart before being reset.
         */
        private var isBackground: Boolean = false

        override fun onStart(owner: LifecycleOwner) {
            //进入前台
            LogHelper.logInfo(TAG, "onStart: app 进入前台")
            // The first onStart publishes ForegroundState(false). Any onStart that follows an
            // onStop publishes ForegroundState(true), because the flag is read before being
            // cleared.
            appState.value = AppVisibilityState.ForegroundState(isBackground)
            isBackground = false
        }

        override fun onStop(owner: LifecycleOwner) {
            // 进入后台
            LogHelper.logInfo(TAG, "onStop: app 进入后台")
            isBackground = true
            // The flag is set before the state is published, so the next onStart sees true.
            appState.value = AppVisibilityState.BackgroundState.INSTANCE
            //app进入后台立即刷新日志
            Log.appenderFlush(true)
        }
    }
}
