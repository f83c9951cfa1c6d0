/*
 * Groups UI helpers: timestamp formatting, reading an intent extra as text, detecting a navigation
 * bar from its system dimension, a transparent status bar with icon flags chosen by night mode,
 * and toasts. The toast helpers funnel into showToast, which shows the toast directly on the main
 * thread and hands off to AppExecutors from any other thread.
 */
package com.aldetro.interactive.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import com.oplus.nearx.track.internal.remoteconfig.GlobalConfigManager
import com.aldetro.interactive.common.base.BaseOneFragmentActivity
import com.aldetro.interactive.core.download.network.SwitchedActionRunnable
import java.text.SimpleDateFormat
import java.util.Locale
import app.intent.UrlJumpHandler.Companion.logMessage
import app.intent.UrlJumpHandler.Companion.logWarning

object NavigationBarUtil {

    private const val TAG_TOAST = "Toast"

    fun formatTimestamp(timestamp: Long): String {
        // A new formatter per call; the Long is read as epoch milliseconds in the default locale
        // and time zone.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        return dateFormat.format(timestamp)
    }

    fun getIntentExtra(intent: Intent?, key: String): String {
        // Any extra type becomes text through toString; a null intent, no extras or a missing key
        // give an empty string.
        return intent?.extras?.get(key)?.toString() ?: ""
    }

    @SuppressLint("InternalInsetResource")
    fun hasVirtualKey(wrapper: ContextWrapper): Boolean {
        var navBarHeight: Int
        try {
            val id = wrapper.resources.getIdentifier("navigation_bar_height", "dimen", "android")
            // If the dimension is not found, the lookup throws, the height falls back to 0 and the
            // result is false.
            navBarHeight = wrapper.resources.getDimensionPixelSize(id)
        } catch (e: Throwable) {
            navBarHeight = 0
        }
        val fullNavbarHeightDp = 20.0f
        // Example: density 3.0 gives 3.0 × 20 + 0.5 = 60.5, truncated to 60 px, so a 126 px bar
        // counts as a virtual key bar.
        val fullNavbarHeightPx = (Resources.getSystem().displayMetrics.density * fullNavbarHeightDp + 0.5f).toInt()

        val result = navBarHeight > fullNavbarHeightPx
        logMessage("NavigationBarUtil", "hasVirtualKey:$result, navBarHeight:$navBarHeight, fullNavbarHeight:$fullNavbarHeightPx")
        return result
    }

    fun makeStatusBarTransparent(activity: BaseOneFragmentActivity) {
        val window = activity.window
        val decorView = activity.window.decorView
        var originVisility = 0
        // Replaces all earlier visibility flags with layout-fullscreen alone; originVisility then
        // takes this value as the base for the icon flags.
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window.statusBarColor = Color.TRANSPARENT
        originVisility = decorView.systemUiVisibility

        val mAndroidSDKVersion = OsVersionUtils.getOsVersion()
        // OS versions below 6 (0 means unknown) keep the default status bar icons
        if (mAndroidSDKVersion < 6 && mAndroidSDKVersion != 0) {
            return
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // When the night-mode bits of uiMode equal 32, both light-bar flags are cleared; otherwise
        // only the light status bar flag is added.
        decorView.systemUiVisibility = if (32 == activity.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
            originVisility and (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR).inv()
        } else {
            originVisility or (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
        }
    }

    fun showToast(context: Context, message: String) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        } else {
            logWarning(TAG_TOAST, "Some logic show toast in work thread.")
            // Passes the context and message to a SwitchedActionRunnable posted through
            // AppExecutors instead of showing the toast here.
            AppExecutors.post(SwitchedActionRunnable(context, 7, message))
        }
    }

    fun showToastByResId(resId: Int) {
        val message = GlobalConfigManager.getApplicationInstance().getString(resId)
        showToastMessage(message)
    }

    fun showToastMessage(message: String) {
        showToast(GlobalConfigManager.getApplicationInstance(), message)
    }
}
