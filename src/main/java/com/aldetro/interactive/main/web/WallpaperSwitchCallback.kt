package com.aldetro.interactive.main.web

import app.intent.UrlJumpHandler
import app.web.util.WebContainerUtils
import fe.ErrorListener
import kotlinx.coroutines.i_2

class WallpaperSwitchCallback(
    val roleId: Int,
    val enabled: Boolean,
    val continuation: i_2,
    val wallpaperType: Int,
) : ErrorListener {

    companion object {
        const val WALLPAPER_TYPE_DESK = 0
    }

    override fun onSuccess() {
        // Any wallpaperType other than WALLPAPER_TYPE_DESK is handled as lock screen.
        when (wallpaperType) {
            WALLPAPER_TYPE_DESK -> {
                val w = continuation.w()
                UrlJumpHandler.logMessage(
                    "WebRoleSettingHelper",
                    "switchDeskWallpaper success $roleId $enabled $w"
                )
                // The continuation is resumed only while continuation.w() is true.
                if (continuation.w()) {
                    continuation.resumeWith(Result.success(true))
                }
                // syncSwitch runs on success even when the continuation is not resumed.
                WebContainerUtils.getPendantService().syncSwitch()
            }
            else -> {
                val w = continuation.w()
                UrlJumpHandler.logMessage(
                    "WebRoleSettingHelper",
                    "switchLockscreenWallpaper success  $roleId $enabled $w"
                )
                if (continuation.w()) {
                    continuation.resumeWith(Result.success(true))
                }
                WebContainerUtils.getPendantService().syncSwitch()
            }
        }
    }

    /**
     * Failure wraps msg in a Throwable and never calls syncSwitch.
     */
    override fun onFailure(msg: String) {
        when (wallpaperType) {
            WALLPAPER_TYPE_DESK -> {
                UrlJumpHandler.logMessage(
                    "WebRoleSettingHelper",
                    "switchDeskWallpaper failed: $msg ${continuation.w()}"
                )
                if (continuation.w()) {
                    continuation.resumeWith(Result.failure(Throwable(msg)))
                }
            }
            else -> {
                UrlJumpHandler.logMessage(
                    "WebRoleSettingHelper",
                    "switchLockscreenWallpaper failed: $msg ${continuation.w()}"
                )
                if (continuation.w()) {
                    continuation.resumeWith(Result.failure(Throwable(msg)))
                }
            }
        }
    }
}
