/*
 * Runs a pendant switch as a Deferred result: start launches SwitchPendantInner in the given scope
 * with async. Its invoke returns success(true) at once when pendantEnable is null, and fails with
 * PendantException when enabling without overlay permission. Otherwise it suspends in
 * WebWallpaperHelper.switchPendant2 until that call's callback resumes it.
 */
package com.aldetro.interactive.main.web

import app.intent.UrlJumpHandler.Companion.logDebug
import com.oplus.nearx.track.internal.remoteconfig.GlobalConfigManager
import pendant.PendantException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

class SwitchPendantSuspend(
    val pendantEnable: Boolean?,
    private val roleId: Int,
) {

    fun start(scope: CoroutineScope) = scope.async {
        SwitchPendantInner(pendantEnable, roleId).invoke()
    }


    class SwitchPendantInner(
        val pendantEnable: Boolean?,
        private val roleId: Int,
    ) {
        suspend operator fun invoke() = run {
            if (pendantEnable == null) return@run Result.success(true)

            val permission = GlobalConfigManager.getSettingService().pendantHasOverlayPermission()

            logDebug(
                "WebRoleSettingHelper",
                "switchPendant permission:${permission},isOpened:${GlobalConfigManager.getSettingService().syncObtainPendantSwitch()}"
            )
            if (pendantEnable) {
                // Only enabling is blocked by a missing permission; disabling always reaches
                // switchPendant2.
                if (!permission) Result.failure(PendantException("未开启悬浮窗权限"))
                else WebWallpaperHelper.switchPendant2(roleId, pendantEnable)
            } else WebWallpaperHelper.switchPendant2(roleId, pendantEnable)
        }

    }
}
