package com.oplus.pay.opensdk.galvoza.manager

import android.app.Activity
import android.app.ActivityOptions
import android.content.Intent
import android.os.Build
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import download3.ZoomWindowObserver
import jsbridge.JsApiFragment

/**
 * Opens an app in a small (freeform) window over the task wall. Needs Android 11 or later.
 */
object PayZoomWindowManager {
    private const val WINDOWING_MODE_FREEFORM = 5

    @Volatile
    private var fragment: JsApiFragment? = null

    @JvmStatic
    fun isSupport(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R

    /**
     * Launches [packageName] in a freeform window. Throws when there is no activity or the app
     * has no launcher entry, so the caller reports the failure.
     */
    @JvmStatic
    fun openZoomWindow(activity: Activity?, packageName: String) {
        requireNotNull(activity) { "activity is null" }
        val intent = activity.packageManager.getLaunchIntentForPackage(packageName)
            ?: throw IllegalStateException("no launcher activity for $packageName")
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
        val options = ActivityOptions.makeBasic()
        try {
            ActivityOptions::class.java.getMethod("setLaunchWindowingMode", Int::class.javaPrimitiveType)
                .invoke(options, WINDOWING_MODE_FREEFORM)
        } catch (e: ReflectiveOperationException) {
            // platform without windowing modes: the app opens full screen
        }
        activity.startActivity(intent, options.toBundle())
    }

    /** The page that opened the window; ZoomWindowObserver forgets it when its host is destroyed. */
    @JvmStatic
    fun setFragment(fragment: JsApiFragment?) {
        this.fragment = fragment
        fragment?.activity?.lifecycle?.addObserver(ZoomWindowObserver())
    }

    /** The opening page's host is gone: forget the page. */
    @JvmStatic
    fun onLifecycleEvent(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY && fragment?.activity === source) {
            fragment = null
        }
    }
}
