/*
 * Applies the desktop wallpaper tied to a rule action for the current role. launchSetWallpaper
 * runs playAction on the IO executor. playAction stops when the pendant switch is on, reads the
 * stored rule data, resolves the wrapper for the action and roleId, and passes the desktop
 * wallpaper to WallpaperSetHelper under "wallpaperRole".
 */
package com.aldetro.interactive.resource.rule

import app.intent.UrlJumpHandler
import com.oplus.nearx.track.internal.remoteconfig.GlobalConfigManager
import com.aldetro.interactive.account.repo.WebInsetsHelper
import com.aldetro.interactive.bean.config.BasicResource
import com.aldetro.interactive.bean.pendant.WallpaperData
import com.aldetro.interactive.service.wallpaper.WallpaperSetHelper
import com.aldetro.interactive.utils.AppExecutors
import routing.ServiceLocator
import rule.RuleDataStore

object RuleAction {
    private const val tag = "RuleAction"

    @JvmStatic
    fun launchSetWallpaper(action: String) {
        // The Boolean from playAction is discarded here.
        AppExecutors.launchIO {
            playAction(action)
        }
    }

    /**
     * Returns false only when nothing was attempted: the pendant is on, there is no roleId, or
     * there is no desktop wallpaper. A thrown error is logged and still returns true.
     */
    @JvmStatic
    fun playAction(action: String): Boolean {
        if (GlobalConfigManager.getSettingService().syncObtainPendantSwitch()) { //挂件开启
            UrlJumpHandler.logWarning(tag, "pendant enable")
            return false
        }
        try {
            val value = RuleDataStore.dataComponent.get()
            val roleId = value?.roleId
            if (roleId == null) {
                UrlJumpHandler.logError(tag, "play action:$action no roleId")
                return false
            }
            val desktop = value.getCurrentWrapper(action, roleId)?.deskTopWallpaper
            if (desktop == null) {
                UrlJumpHandler.logError(tag, "play action no desktop")
                return false
            }
            // The desktop's id, name and url are copied through WallpaperData into the
            // BasicResource given to set().
            val wallpaper = WallpaperData(desktop.id, desktop.name, desktop.url)
            val resource = BasicResource(
                wallpaper.id,
                wallpaper.name,
                wallpaper.url)
            (ServiceLocator.getService(
                WallpaperSetHelper::class
            ) as WallpaperSetHelper).set("wallpaperRole", roleId, resource)
        } catch (th: Throwable) {
            UrlJumpHandler.logError(tag, WebInsetsHelper.formatError("play error:", th))
            return true
        }
        return true
    }
}
