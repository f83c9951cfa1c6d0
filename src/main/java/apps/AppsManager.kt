package apps

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.lang.ref.WeakReference

/**
 * Follows the app's activities: which one is on top and how many are started, so the task wall
 * knows whether the app is in the foreground.
 */
class AppsManager private constructor() : Application.ActivityLifecycleCallbacks {
    private var topActivity: WeakReference<Activity>? = null
    private var startedCount = 0

    /** The resumed activity on top, null when none is. */
    fun getTopActivity(): Activity? = topActivity?.get()

    /** Whether any activity of the app is started. */
    fun isForeground(): Boolean = startedCount > 0

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {
        startedCount++
    }

    override fun onActivityResumed(activity: Activity) {
        topActivity = WeakReference(activity)
    }

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {
        if (startedCount > 0) startedCount--
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
        if (topActivity?.get() === activity) {
            topActivity = null
        }
    }

    companion object {
        private val INSTANCE = AppsManager()

        @JvmStatic
        fun getInstance(): AppsManager = INSTANCE
    }
}
