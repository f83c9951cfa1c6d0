package com.aldetro.interactive.main.web

import app.intent.logDebug
import com.oplus.nearx.track.internal.remoteconfig.s_2
import exception.PendantPermissionException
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
            // A null pendantEnable means no change was requested, so the call succeeds at once
            // without contacting the service.
            if (pendantEnable == null) return@run Result.success(true)

            val permission = s_2.G().pendantHasOverlayPermission()

            logDebug(
                "WebRoleSettingHelper",
                "switchPendant permission:${permission},isOpened:${s_2.G().syncObtainPendantSwitch()}"
            )
            // Only enabling needs the overlay permission. Disabling always goes straight to the
            // switch, even without the permission.
            if (pendantEnable) {
                if (!permission) Result.failure(PendantPermissionException("未开启悬浮窗权限"))
                else WebWallpaperHelper.switchPendant2(roleId, pendantEnable)
            } else WebWallpaperHelper.switchPendant2(roleId, pendantEnable)
        }

    }
}
