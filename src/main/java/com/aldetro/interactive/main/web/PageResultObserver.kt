/*
 * Runs a one-time follow-up for a web page action when its lifecycle comes back from a pause. For
 * "request_shake" it re-reads the sensor switch, stores it and calls the page's foreground hook
 * through webMethodCallBack. For "request_overlay_permission" it runs overlayCallback. The
 * observer then removes itself, whatever pageAction was.
 */
package com.aldetro.interactive.main.web

import android.webkit.ValueCallback
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Lifecycle
import app.intent.UrlJumpHandler
import app.track.util.TrackUtils
import com.oplus.nearx.track.internal.remoteconfig.GlobalConfigManager

class PageResultObserver(
    val pageAction: String?,
    val lifecycle: Lifecycle,
    val webMethodCallBack: (String, ValueCallback<String>?) -> Unit,
    val overlayCallback: (() -> Any?)?,
) : DefaultLifecycleObserver {

    /**
     * Set in onPause so the first resume, which comes before any pause, is skipped.
     */
    var hasPaused = false
    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        UrlJumpHandler.logMessage("PageResultObserver", "onCreate")
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        UrlJumpHandler.logMessage("PageResultObserver", "onDestroy")
        // Removal here covers a lifecycle that ends without any pause followed by a resume.
        lifecycle.removeObserver(this)
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        UrlJumpHandler.logMessage("PageResultObserver", "onPause")
        hasPaused = true
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        UrlJumpHandler.logMessage("PageResultObserver", "onResume :${pageAction}, hasPaused:${hasPaused}")
        if (hasPaused) {
            hasPaused = false
            if (pageAction == "request_shake") {
                val enabled = TrackUtils.getSystemService().getSensorStateEnable()
                // If the sensor is still off, nothing is stored or called, yet the observer is
                // still removed below, so a later return does not retry.
                if (enabled) {
                    GlobalConfigManager.getSettingService().updateSetting(
                        "sensorEnable", true
                    )
                    val script = "JavaScript:WebInterface && WebInterface.foreground && WebInterface.foreground()"
                    UrlJumpHandler.logMessage("WebMethodCall", "callMethod:$script")
                    // A null callback means the script's return value is not read.
                    webMethodCallBack(
                        script,
                        null
                    )
                }
            } else if (pageAction == "request_overlay_permission") {
                overlayCallback?.invoke()
            }
            lifecycle.removeObserver(this)
        }
    }

}
