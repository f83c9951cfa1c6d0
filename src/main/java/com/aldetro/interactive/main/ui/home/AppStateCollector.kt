/*
 * Reacts to app visibility changes for the home fragment. A return from background restarts
 * app-state observation, clears the boot-up flag and checks for a forced update. Going to
 * background notifies the web page through its JavaScript bridge.
 */
package com.aldetro.interactive.main.ui.home

import androidx.lifecycle.lifecycleScope
import com.aldetro.interactive.utils.AppVisibilityState
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import app.track.util.TrackUtils
import app.intent.UrlJumpHandler.Companion.logDebug
import app.intent.UrlJumpHandler.Companion.logMessage

/**
 * 监听应用前后台切换
 */
class AppStateCollector(
    val fragment: HomeFragment,
) : FlowCollector<AppVisibilityState> {

    override suspend fun emit(value: AppVisibilityState) {
        logDebug(fragment.TAG, "appState $value")
        if (value is AppVisibilityState.ForegroundState) {
            if (value.isFromBackground) {
                // Launched in the fragment's lifecycle scope, so the work is tied to the
                // fragment's lifecycle and emit does not wait for it.
                fragment.lifecycleScope.launch {
                    fragment.ObserveAppStateCoroutine()
                }
                if (TrackUtils.getStatService().bootUp) {
                    TrackUtils.getStatService().bootUp = false
                }
                fragment.checkHasForceUpdateApp()
            }
        } else if (value is AppVisibilityState.BackgroundState) {
            // Each && step guards the next, so nothing runs when the page defines no background
            // handler.
            val script = "JavaScript:WebInterface && WebInterface.background && WebInterface.background()"
            logMessage("WebMethodCall", "callMethod:$script")
            fragment.webMethodCallBack().invoke(script, null)
        }
    }

}
