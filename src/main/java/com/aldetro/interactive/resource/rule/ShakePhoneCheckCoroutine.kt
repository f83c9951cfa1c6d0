/*
 * Runs a WallpaperRule's check. When the pendant switch is on, it saves 0, refreshes RuleManager
 * and stops. Otherwise it switches to the main dispatcher and passes the rule to
 * WallpaperRule.checkState.
 */
package com.aldetro.interactive.resource.rule

import app.intent.UrlJumpHandler
import com.oplus.nearx.track.internal.remoteconfig.GlobalConfigManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import rules.RuleManager
import com.aldetro.interactive.utils.AppExecutors

internal suspend fun WallpaperRule.checkAndRun() {
    if (GlobalConfigManager.getSettingService().syncObtainPendantSwitch()){ //挂件已经开启了，不用执行
        UrlJumpHandler.logMessage(tag, "checkAndRun 挂件开启不用执行")
        saveValue(0)
        RuleManager.refresh()
        return
    }
    // checkState always runs on Main, whatever thread launched checkAndRun.
    return withContext(Dispatchers.Main) {
        WallpaperRule.checkState(this@checkAndRun)
    }
}

/**
 * Starts [checkAndRun] for [rule] on the IO executor; run() and onExit() go through here.
 */
fun launchShakeCheck(rule: WallpaperRule) {
    AppExecutors.launchIO { rule.checkAndRun() }
}
