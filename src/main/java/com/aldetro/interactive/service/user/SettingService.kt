/*
 * Contract for the user's function switches. Each switch has a setter and an is-getter, and
 * pendant and wallpaper changes report through callbacks.
 */
package com.aldetro.interactive.service.user

import base.BaseService
import callback.ErrorListener
import pendant.PendantCallback

/**
 * The user's function settings: pendant, wallpaper and other switches, kept locally and synced.
 */
interface SettingService : BaseService {
    fun updateSetting(key: String, value: Boolean)

    /**
     * A batch overload that sets several keys at once and carries a fromWeb flag.
     */
    fun updateSetting(params: Map<String, Boolean>, fromWeb: Boolean)

    /**
     * There are three ways to read the pendant switch: this plain call, a suspend refresh and the
     * cached value.
     */
    fun syncObtainPendantSwitch(): Boolean

    suspend fun asyncAndRefreshPendantSwitch(): Boolean

    fun getCachedPendantSwitch(): Boolean

    suspend fun pendantHasOverlayPermission(): Boolean

    /**
     * The outcome is reported through the pendant callback.
     */
    fun switchPendant(roleId: Int, value: Boolean, setPendantCallback: PendantCallback)

    fun switchDeskWallpaper(roleId: Int, value: Boolean, setWallpaperCallback: ErrorListener)

    fun switchLockscreenWallpaper(value: Boolean, setWallpaperCallback: ErrorListener)

    fun isAutoClearCache(): Boolean

    fun isAutoUpdateResource(): Boolean

    fun isSensorEnable(): Boolean

    fun isDesktopEnable(): Boolean

    fun isLockscreenEnable(): Boolean

    fun isRemindUseTime(): Boolean

    fun isRemindWeather(): Boolean

    fun isShowEntranceOnLockscreen(): Boolean

    /**
     * The callback is optional.
     */
    fun hidePendant(setPendantCallback: PendantCallback?)
}
