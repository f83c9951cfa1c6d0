/*
 * Shows the web container in a transparent landscape activity with the system bars hidden.
 * onCreate first asks JsApiRegister about "vip.launchActivity" and finishes without animation when
 * that check returns true. Otherwise it fixes the orientation and sets up the window. The window
 * setup runs inside a try, so a failure is logged and the activity stays open with whatever
 * settings were applied before it. Transition animations are suppressed both on that early finish
 * and on every resume.
 */
package com.oplus.pay.opensdk.web.ui

import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.oplus.web.container.comunication.jsapi.JsApiRegister
import com.oplus.web.container.webview.core.WebContainerActivity
import logging.Logger2
import logging.Logger2 as SdkLogger

/**
 * A transparent landscape activity to hold web.
 */
class PayWebLandscapeActivity : WebContainerActivity() {

    var stateFlagE = false
    var stateFlagD = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (JsApiRegister.getInstance().checkInnerJsapiExist("vip.launchActivity")) {
            SdkLogger.warn("JsApi is empty")
            finish()
            // Zero for both animation resources means the closing shows no transition.
            overridePendingTransition(0, 0)
            // Returning here skips orientation and window setup for an activity that is already
            // closing.
            return
        }
        // Sensor landscape lets the device pick either landscape direction, never portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)

        try {
            window?.apply {
                setWindowAnimations(-1)
                // DEFAULT_FLAG is 0, which as an ARGB colour is fully transparent.
                statusBarColor = DEFAULT_FLAG
                navigationBarColor = DEFAULT_FLAG
                isNavigationBarContrastEnforced = false
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                decorView.setBackgroundColor(Color.TRANSPARENT)
                addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                // Bars are hidden through the legacy visibility flags and again through the compat
                // insets controller below, which lets them reappear briefly on a swipe.
                decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_FULLSCREEN
                ViewCompat.getWindowInsetsController(window.decorView)?.apply {
                    systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                    hide(WindowInsetsCompat.Type.systemBars())
                }
                // Returning CONSUMED stops insets from reaching child views, so the content gets
                // no padding for system bars.
                ViewCompat.setOnApplyWindowInsetsListener(window.decorView) { view, insets ->
                    return@setOnApplyWindowInsetsListener WindowInsetsCompat.CONSUMED
                }
            }
        } catch (e: Exception) {
            Logger2.error("PaySdkWebLandscapeActivity setupWindow error: $e")
        }

    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including a return from another activity, so each re-entry shows
        // no transition.
        overridePendingTransition(0, 0)
    }



    companion object {
        const val DEFAULT_FLAG = 0
    }
}
