package com.aldetro.interactive.resource.rule

import app.intent.UrlJumpHandler
import com.oplus.nearx.track.internal.remoteconfig.s_2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import rules.RuleManager

/**
 * With the pendant on, the value is reset to 0 and rules are refreshed instead of firing the state
 * change.
 */
internal suspend fun WallpaperRule.checkAndRun() {
    if (s_2.G().syncObtainPendantSwitch()){ //挂件已经开启了，不用执行
        UrlJumpHandler.logMessage(tag, "checkAndRun 挂件开启不用执行")
        saveValue(0)
        RuleManager.refresh()
        return
    }
    // onStateChanged always runs on the main dispatcher.
    return withContext(Dispatchers.Main) {
        onStateChanged(this@checkAndRun)
    }
}
