/*
 * Declares the app's wallpaper service, a BaseService for desktop, lock-screen and role
 * wallpapers. Callers can register and remove state listeners, ask whether the app set the desktop
 * or lock wallpaper, and set, reset or close wallpapers. Each set, reset and close call returns
 * nothing and reports its outcome through the ErrorListener, WallpaperCallback or StateListener
 * passed in.
 */
package com.aldetro.interactive.service.wallpaper

import base.BaseService
import callback.ErrorListener
import callback.WallpaperCallback
import callback.WallpaperStateListener
import com.aldetro.interactive.bean.config.BasicResource
import com.aldetro.interactive.core.utils.StateListener
import java.io.File

/**
 * Desktop and lock-screen wallpapers set by the app.
 */
interface WallpaperService : BaseService {
    fun addWallpaperStateChangeListener(listener: WallpaperStateListener)

    fun removeWallpaperStateChangeListener(listener: WallpaperStateListener)

    fun getApplyWallpaperPath(): String?

    fun isSetDeskWallpaperFromSelf(): Boolean

    fun isSetLockWallpaperFromSelf(): Boolean

    fun closeStaticWallpaperLock(runOnResult: StateListener)

    fun resetWallpaper(callback: ErrorListener)

    fun resetDesktopWallpaper(callback: ErrorListener)

    fun resetLockScreenWallpaper(callback: ErrorListener)

    fun closeDeskWallpaper(callback: ErrorListener)

    fun setLockWallpaper(enable: Boolean, callback: WallpaperCallback)

    fun setDynamicWallpaperLock(enable: Boolean, runOnResult: StateListener)

    fun setDesktopWallpaper(id: String, file: File, callback: WallpaperCallback)

    /**
     * desktopWallpaper is nullable, and the outcome still arrives through setWallpaperCallback.
     */
    fun setRoleDesktopWallpaper(roleId: Int, desktopWallpaper: BasicResource?, setWallpaperCallback: WallpaperCallback)

    fun verifyWallpaperResource(roleId: Int, resource: BasicResource): Boolean
}
