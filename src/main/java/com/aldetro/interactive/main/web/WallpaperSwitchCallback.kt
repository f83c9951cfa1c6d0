/*
 * Turns the ErrorListener callbacks of a wallpaper switch into the resumption of a suspended
 * coroutine. wallpaperType 0 means the desktop wallpaper, and any other value is handled as the
 * lock screen. The two branches differ only in their log text. Success resumes with
 * Result.success(true) and then asks the pendant service to sync its switch. An error resumes with
 * a failure that carries the message, and nothing is synced.
 */
package com.aldetro.interactive.main.web

import app.intent.UrlJumpHandler
import app.web.util.WebContainerUtils
import callback.ErrorListener
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class WallpaperSwitchCallback(
    val roleId: Int,
    val enabled: Boolean,
    val continuation: CancellableContinuation<Result<Boolean>>,
    val wallpaperType: Int,
) : ErrorListener {

    companion object {
        const val WALLPAPER_TYPE_DESK = 0
    }

    override fun onSuccess() {
        when (wallpaperType) {
            WALLPAPER_TYPE_DESK -> {
                val w = continuation.isActive
                UrlJumpHandler.logMessage(
                    "WebRoleSettingHelper",
                    "switchDeskWallpaper success $roleId $enabled $w"
                )
                // The continuation is resumed only while continuation.isActive is true.
                if (continuation.isActive) {
                    continuation.resume(Result.success(true))
                }
                // The sync runs even when the continuation is no longer active, so it does not
                // depend on a caller still waiting.
                WebContainerUtils.getPendantService().syncSwitch()
            }
            else -> {
                val w = continuation.isActive
                UrlJumpHandler.logMessage(
                    "WebRoleSettingHelper",
                    "switchLockscreenWallpaper success  $roleId $enabled $w"
                )
                if (continuation.isActive) {
                    continuation.resume(Result.success(true))
                }
                WebContainerUtils.getPendantService().syncSwitch()
            }
        }
    }

    override fun onError(msg: String) {
        when (wallpaperType) {
            WALLPAPER_TYPE_DESK -> {
                UrlJumpHandler.logMessage(
                    "WebRoleSettingHelper",
                    "switchDeskWallpaper failed: $msg ${continuation.isActive}"
                )
                // isActive becomes false once the continuation has been resumed or cancelled, so a
                // late or repeated callback does nothing instead of resuming a second time.
                if (continuation.isActive) {
                    continuation.resume(Result.failure(Throwable(msg)))
                }
            }
            else -> {
                UrlJumpHandler.logMessage(
                    "WebRoleSettingHelper",
                    "switchLockscreenWallpaper failed: $msg ${continuation.isActive}"
                )
                if (continuation.isActive) {
                    continuation.resume(Result.failure(Throwable(msg)))
                }
            }
        }
    }
}
