/*
 * Switches the pendant, desktop wallpaper and lock-screen wallpaper of one role together and folds
 * the three outcomes into a bit mask. The two wallpaper jobs run concurrently on the main
 * dispatcher, and the pendant job is started in the same scope. coroutineScope does not return
 * until all three finish. A null flag skips that part, which then counts as success.
 */
package com.aldetro.interactive.main.web

import app.intent.UrlJumpHandler
import com.aldetro.interactive.main.data.SwitchAllStateResult
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.Dispatchers

class SwitchAllStateJob(
    private val roleId: Int,
    private val pendantEnable: Boolean?,
    private val desktopEnable: Boolean?,
    private val lockScreenEnable: Boolean?,
) {
    /**
     * 启用/禁用全部
     */
    suspend fun run() = coroutineScope {
        UrlJumpHandler.logDebug(
            "WebRoleSettingHelper",
            "switchAllState $roleId $pendantEnable $desktopEnable $lockScreenEnable"
        )
        val desk = async(Dispatchers.Main) {
            SwitchDeskWallpaperJob(desktopEnable, roleId).run()
        }
        val lock = async(Dispatchers.Main) {
            SwitchLockscreenWallpaperJob(lockScreenEnable, roleId).run()
        }
        val pendant = SwitchPendantSuspend(pendantEnable, roleId).start(this)
        // awaitAll returns results in argument order, and the destructuring into desk, lock screen
        // and pendant relies on that order.
        val (deskResult, lockScreenResult, pendantResult) = awaitAll(
            desk, lock, pendant
        )
        // Bits are 1 for pendant, 2 for desktop and 4 for lock screen. If the desktop and lock
        // screen both fail, the code is 2 or 4 = 6 and error stays null, because only the pendant
        // failure's exception is kept.
        var error: Throwable? = null
        var statusCode = 0
        if (pendantResult.isFailure) {
            error = pendantResult.exceptionOrNull()
            statusCode = statusCode or 1
        }
        if (deskResult.isFailure) {
            statusCode = statusCode or 2
        }
        if (lockScreenResult.isFailure) {
            statusCode = statusCode or 4
        }
        UrlJumpHandler.logDebug(
            "WebRoleSettingHelper", "switchAllState result statusCode=$statusCode"
        )
        return@coroutineScope SwitchAllStateResult(statusCode, error)
    }

    class SwitchLockscreenWallpaperJob(
        private val lockScreenEnable: Boolean?, private val roleId: Int
    ) {
        suspend fun run(): Result<Any> {
            // A null flag means this part was not requested, and it is reported as
            // Result.success(true) so it adds no bit.
            val result = if (lockScreenEnable != null) {
                val result =
                    WebWallpaperHelper.switchLockscreenWallpaper2(
                        roleId,
                        lockScreenEnable
                    )
                result
            } else {
                Result.success(true)
            }
            return result
        }
    }

    class SwitchDeskWallpaperJob(
        private val desktopEnable: Boolean?, private val roleId: Int
    ) {
        suspend fun run(): Result<Any> {
            val result = if (desktopEnable != null) {
                val result = WebWallpaperHelper.switchDeskWallpaper2(roleId, desktopEnable)
                result
            } else {
                Result.success(true)
            }
            return result

        }
    }

}
