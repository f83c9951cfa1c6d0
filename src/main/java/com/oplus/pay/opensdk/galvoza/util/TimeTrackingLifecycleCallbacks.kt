/*
 * Forwards activity resume events to TimeTrackingManager, which uses the first resume after
 * tracking starts to report the elapsed time and then unregisters this listener. All other
 * lifecycle events are ignored.
 */
package com.oplus.pay.opensdk.galvoza.util

import android.app.Activity
import android.app.Application
import android.os.Bundle

internal class TimeTrackingLifecycleCallbacks(private val application: Application) : Application.ActivityLifecycleCallbacks {
    /**
     * A resume of any activity in the application triggers this, and the stored application is
     * what the manager unregisters these callbacks from.
     */
    override fun onActivityResumed(activity: Activity) {
        TimeTrackingManager.onActivityResumed(application)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // no-op
    }

    override fun onActivityStarted(activity: Activity) {

    }
    override fun onActivityPaused(activity: Activity) {
        // no-op
    }

    override fun onActivityStopped(activity: Activity) {

    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    override fun onActivityDestroyed(activity: Activity) {

    }
}
