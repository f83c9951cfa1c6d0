package com.aldetro.interactive.client

import android.content.Context
import app.intent.UrlJumpHandler
import com.aldetro.interactive.business.wallpaper.WallpaperRuleCallback
import com.aldetro.interactive.business.wallpaper.WallpaperVisibilityStats
import com.aldetro.interactive.service.wallpaper.WallpaperService
import routing.ServiceLocator
import wallpaper.WallpaperController

/**
 * Start task of the wallpapers: hooks the visibility stats and the wallpaper rule to the live
 * wallpaper's events and reports whether the desktop and lock-screen wallpapers are this app's.
 */
object Wallpaperprovider {
    private val visibilityStats = WallpaperVisibilityStats()
    private val ruleCallback = WallpaperRuleCallback()

    @JvmStatic
    fun queryWallpaperStatus(context: Context) {
        WallpaperController.addListener(visibilityStats)
        WallpaperController.addListener(ruleCallback)
        val wallpaperService = ServiceLocator.getService(WallpaperService::class) as WallpaperService
        val desk = wallpaperService.isSetDeskWallpaperFromSelf()
        val lock = wallpaperService.isSetLockWallpaperFromSelf()
        UrlJumpHandler.logMessage("Wallpaperprovider", "queryWallpaperStatus desk:$desk, lock:$lock, pkg:${context.packageName}")
    }
}
