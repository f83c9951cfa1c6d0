/*
 * Debounces desktop wallpaper requests. Each set call posts a message to a main-looper handler 500
 * ms later, after removing any pending one, so in a burst of calls only the last role and resource
 * apply. When the message runs, handleWallpaperMessage looks up the setting and wallpaper
 * services. It sets the role's desktop wallpaper only if the desktop setting is enabled at that
 * moment, and WallpaperCallback logs the outcome.
 */
package com.aldetro.interactive.pendant.impl

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import com.aldetro.interactive.bean.config.BasicResource
import com.aldetro.interactive.service.user.SettingService
import com.aldetro.interactive.service.wallpaper.WallpaperService
import com.aldetro.interactive.service.wallpaper.WallpaperSetHelper
import callback.ErrorListener
import app.intent.UrlJumpHandler.Companion.logError
import app.intent.UrlJumpHandler.Companion.logMessage
import routing.ServiceLocator

class WallpaperHelperImpl : WallpaperSetHelper {

    companion object {
        private const val TAG = "WallpaperHelperImpl"
        private const val WHAT_DESK_TOP = 1
        private const val WHAT_LOCK_SCREEN = 2

        private const val DELAY_SET_UP = 500L

        /**
         * Returns true for every message, so the handler treats each one as consumed, including
         * unmatched what codes.
         */
        fun handleWallpaperMessage(impl: WallpaperHelperImpl, msg: Message): Boolean {
            val settingService = ServiceLocator.getService(SettingService::class) as SettingService
            val wallpaperService = ServiceLocator.getService(WallpaperService::class) as WallpaperService
            // arg1 carries the role id and obj the resource, as packed by getMessage; an obj that
            // is not a BasicResource becomes null.
            val role = msg.arg1
            val resource = msg.obj as? BasicResource
            when (msg.what) {
                WHAT_DESK_TOP -> {
                    // The setting is read when the delayed message runs, not when set was called,
                    // so a change within the 500 ms delay counts.
                    val isEnabled = settingService.isDesktopEnable()
                    if (isEnabled) {
                        logMessage(TAG, "切换壁纸：${resource?.name}, id:${resource?.id}")
                        wallpaperService.setRoleDesktopWallpaper(role, resource, impl.callBack(false))
                    } else {
                        logMessage(TAG, "桌面壁纸设置已关闭，不进行设置。")
                    }
                }
            }
            return true
        }
    }

    /**
     * The main looper means the wallpaper call and its checks run on the main thread.
     */
    private val handler: Handler = Handler(Looper.getMainLooper()) { handleWallpaperMessage(this, it) }

    private fun callBack(isLockScreen: Boolean): ErrorListener {
        return WallpaperCallback(isLockScreen)
    }

    /**
     * Message.obtain draws from the platform message pool rather than allocating each time.
     */
    private fun getMessage(what: Int, role: Int, resource: BasicResource?): Message {
        return Message.obtain().also { msg ->
            msg.what = what
            msg.obj = resource
            msg.arg1 = role
        }
    }

    override fun init(context: Context) {
        //do nothing
    }

    override fun set(from: String, roleId: Int, resource: BasicResource?) {
        logMessage(
            TAG,
            "from:${from}-$roleId, wait for $DELAY_SET_UP time to set deskTopWallpaper"
        )
        // Example: calls at t=0 and t=300 both remove pending WHAT_DESK_TOP messages, so only the
        // second runs, at t=800.
        getMessage(WHAT_DESK_TOP, roleId, resource).also { msg ->
            handler.removeMessages(WHAT_DESK_TOP)
            handler.sendMessageDelayed(msg, DELAY_SET_UP)
        }
    }

    private class WallpaperCallback(isLockScreen: Boolean) : ErrorListener {

        /**
         * Desktop results log with no prefix, and lock-screen results log with a lock-screen
         * label.
         */
        private val prefix = if (isLockScreen) "锁屏" else ""

        override fun onError(msg: String) {
            logError(
                TAG,
                "${prefix}壁纸设置失败，msg:${msg}"
            )
        }

        override fun onSuccess() {
            logMessage(
                TAG,
                "${prefix}壁纸设置成功"
            )
        }

    }
}
