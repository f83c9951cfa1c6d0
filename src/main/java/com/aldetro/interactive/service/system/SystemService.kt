/*
 * Contract for string and int settings, setting the wallpaper component, vibration and cache
 * clearing.
 */
package com.aldetro.interactive.service.system

import android.content.ComponentName
import base.BaseService

/**
 * System settings, wallpaper component, vibration and cache clearing.
 */
interface SystemService : BaseService {
    fun setWallpaper(componentName: ComponentName)

    /**
     * The put methods return a Boolean.
     */
    fun putString(key: String, value: String): Boolean

    fun getInt(key: String, defaultValue: Int): Int

    fun putInt(key: String, value: Int): Boolean

    /**
     * The length is in milliseconds.
     */
    fun vibrate(milliseconds: Long)

    fun clearCache(clearReason: String?)

    fun getSensorStateEnable(): Boolean
}
