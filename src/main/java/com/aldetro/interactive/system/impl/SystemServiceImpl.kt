/*
 * Connects SystemService calls to system settings, wallpaper, vibration and cache cleaning.
 * Settings reads and writes go through a lazily created SystemSet. Any Throwable becomes false or
 * the caller's default, so callers never see those exceptions. Vibration and cleaning go to
 * controllers on the StatTrackers singleton. getSensorStateEnable builds on getInt and inherits
 * its fallback.
 */
package com.aldetro.interactive.system.impl

import android.content.ComponentName
import android.content.Context
import android.os.VibrationEffect
import android.provider.Settings
import app.intent.UrlJumpHandler.Companion.logDebug
import app.intent.UrlJumpHandler.Companion.logError
import app.intent.UrlJumpHandler.Companion.logMessage
import com.oplus.nearx.track.internal.remoteconfig.GlobalConfigManager
import com.aldetro.interactive.service.system.SystemService
import device.SystemSet
import device.WallpaperSet

import stats.StatTrackers

class SystemServiceImpl : SystemService {
    companion object {
        private const val TAG = "SystemServiceImpl"
    }

    /**
     * Both helpers are created on first use, not when the service is constructed.
     */
    private val wallpaperSet by lazy { WallpaperSet() }
    private val systemSet by lazy { SystemSet() }


    override fun setWallpaper(componentName: ComponentName) {
        wallpaperSet.setWallpaper(componentName)
    }

    override fun putString(key: String, value: String): Boolean {
        return systemSet.run {
            try {
                // Inside run, this call resolves to SystemSet.putString, the innermost receiver,
                // not to this service's own putString. The same holds for getInt and putInt below.
                putString(key, value)
            } catch (t: Throwable) {
                t.printStackTrace()
                false
            }
        }
    }

    override fun getInt(key: String, defaultValue: Int): Int {
        return systemSet.run {
            try {
                getInt(key, defaultValue)
            } catch (t: Throwable) {
                t.printStackTrace()
                defaultValue
            }
        }
    }

    override fun putInt(key: String, value: Int): Boolean {
        return systemSet.run {
            try {
                putInt(key, value)
            } catch (t: Throwable) {
                t.printStackTrace()
                false
            }
        }
    }

    override fun vibrate(milliseconds: Long) {
        val manager = StatTrackers.getInstance()
        logDebug("SystemServiceManager", "vibrate milliseconds : $milliseconds")
        val controller = manager.vibrateController
        // -1 is VibrationEffect.DEFAULT_AMPLITUDE, so only the duration varies. createOneShot
        // throws for a duration of zero or less, and nothing here catches that.
        val effect = VibrationEffect.createOneShot(milliseconds, -1)
        controller.vibrator.vibrate(effect)
    }

    override fun clearCache(clearReason: String?) {
        val manager = StatTrackers.getInstance()
        logDebug("SystemServiceManager", "clearCache clearReason : $clearReason")
        try {
            // A null reason is replaced by the label "清理内存". Any failure is logged with its
            // message and not rethrown.
            manager.appCleaner.requestClean(GlobalConfigManager.getApplicationInstance(), clearReason ?: "清理内存")
        } catch (t: Throwable) {
            logError("SystemServiceManager", "clearCache failed: ${t.message ?: "Unknown error"}")
        }
    }

    override fun getSensorStateEnable(): Boolean {
        // A failed read falls back to 0, which reports haptic feedback as disabled. Only a stored
        // value of exactly 1 counts as enabled.
        val state = getInt(Settings.System.HAPTIC_FEEDBACK_ENABLED, 0)
        logMessage(TAG, "getSensorStateEnable state:$state")
        return state == 1
    }

    /**
     * Left empty: nothing in this class uses the passed context.
     */
    override fun init(context: Context?) {}

}
