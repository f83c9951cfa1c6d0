package com.aldetro.interactive.main.ui.home

import com.oplus.nearx.track.internal.remoteconfig.GlobalConfigManager
import app.intent.UrlJumpHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Refreshes the pendant switch, then tells the web page on the main thread that the app is in the foreground.
 */
suspend fun HomeFragment.ObserveAppStateCoroutine() {

    GlobalConfigManager.getSettingService().asyncAndRefreshPendantSwitch()

    // The callback is run on the main thread; the pendant refresh above stays on the caller's
    // context.
    withContext(Dispatchers.Main) {
        val callBack = webMethodCallBack()
        // Each name is checked first, so the script does nothing if the page lacks WebInterface or
        // its foreground method.
        val script = "JavaScript:WebInterface && WebInterface.foreground && WebInterface.foreground(${""})"
        UrlJumpHandler.logMessage("WebMethodCall", "callMethod:$script")
        callBack.invoke(script, null)
    }
}
