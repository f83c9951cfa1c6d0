/*
 * Turns the setting service's callback-based wallpaper and pendant switches into suspend calls,
 * and makes a lockscreen enable wait for a desktop enable in progress. waitOpenDesk is true while
 * a desktop enable is pending. A lockscreen enable arriving then only sets waitOpenLock and
 * reports success, and callAfterSetDesktop performs it once the desktop result is in, only if that
 * result succeeded.
 */
package com.aldetro.interactive.main.web

import app.intent.UrlJumpHandler.Companion.logMessage
import app.web.util.WebContainerUtils
import com.oplus.nearx.track.internal.remoteconfig.GlobalConfigManager
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import java.util.concurrent.atomic.AtomicBoolean

object WebWallpaperHelper {
    /**
     * Set for the length of a desktop switch call, and true only when that call is an enable.
     */
    @JvmField
    internal val waitOpenDesk = AtomicBoolean(false)
    /**
     * Marks a lockscreen enable deferred until the pending desktop enable finishes.
     */
    @JvmField
    internal val waitOpenLock = AtomicBoolean(false)

    suspend fun switchDeskWallpaper2(roleId: Int, isOpen: Boolean) =
        suspendCancellableCoroutine { continuation ->
            waitOpenDesk.set(isOpen)
            logMessage("WebRoleSettingHelper", "切换桌面壁纸 role:$roleId isOpen:$isOpen")
            GlobalConfigManager.getSettingService().switchDeskWallpaper(
                roleId, isOpen, WallpaperSwitchCallback(roleId, isOpen, continuation, 0)
            )
            continuation.invokeOnCancellation { CancelSetDeskHandler.instance.invoke(it) }
        }.let {
            // Runs after resuming on success and failure alike, so the flags are cleared either
            // way.
            callAfterSetDesktop(roleId, it.isSuccess)
            it
        }

    suspend fun switchPendant2(roleId: Int, enabled: Boolean) =
        suspendCancellableCoroutine<Result<Boolean>> { continuation ->
            GlobalConfigManager.getSettingService()
                .switchPendant(roleId, enabled, SwitchPendantCallback(roleId, enabled, continuation))
        }

    /**
     * Ends a waiting switch: success with true when [error] is null, otherwise failure with
     * [error] as message; a cancelled wait is left alone.
     */
    @JvmStatic
    fun resumeSwitch(continuation: CancellableContinuation<Result<Boolean>>, error: String?) {
        if (continuation.isActive) {
            continuation.resume(if (error == null) Result.success(true) else Result.failure(Throwable(error)))
        }
    }

    private suspend fun callAfterSetDesktop(roleId: Int, isSuccess: Boolean) {
        logMessage(
            "WebRoleSettingHelper",
            "callAfterSetDesktop waitOpenDesk:${waitOpenDesk.get()},waitOpenLock:${waitOpenLock.get()}"
        )
        if (waitOpenDesk.compareAndSet(true, false)) {
            // Example: a desktop enable succeeds with waitOpenLock true, so
            // switchLockscreenWallpaper2 runs now and takes its direct branch, since waitOpenDesk
            // was cleared above; a failed desktop enable drops the deferred request.
            if (waitOpenLock.get() && isSuccess) switchLockscreenWallpaper2(roleId, true)
            waitOpenLock.set(false)
        }
    }


    suspend fun switchLockscreenWallpaper2(roleId: Int, isOpen: Boolean) = when {
        isOpen && waitOpenDesk.get() -> {
            // 桌面壁纸开启中，锁屏壁纸在其完成后再开启
            waitOpenLock.set(true)
            logMessage("WebRoleSettingHelper", "switchLockscreenWallpaper: waiting open desktop")
            // Success is reported before the lockscreen wallpaper is switched; the real switch
            // happens later in callAfterSetDesktop.
            WebContainerUtils.getPendantService().syncSwitch(); Result.success(true)
        }
        else -> suspendCancellableCoroutine { continuation ->
            waitOpenLock.set(false)
            logMessage(
                "WebRoleSettingHelper",
                "切换锁屏壁纸 role:$roleId isOpen:$isOpen,userLock:${waitOpenLock.get()}"
            )
            GlobalConfigManager.getSettingService().switchLockscreenWallpaper(
                isOpen, WallpaperSwitchCallback(roleId, isOpen, continuation, 1)
            )
        }
    }
}
