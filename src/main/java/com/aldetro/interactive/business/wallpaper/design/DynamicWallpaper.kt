/*
 * Drives a live wallpaper served by FileWallpaperService. It delivers a video file to it, enables
 * it on the lock screen through WallpaperService, and decides whether the lock wallpaper needs
 * resetting. Construction registers a wallpaper-changed receiver, which dispatches an
 * EnabledSetter to WallpaperStateRegistry listeners when the lock wallpaper id changes. deliver
 * stores the path and has two outcomes. If the desk server is already active, it hands the path
 * straight over. Otherwise it asks the system to set the service as wallpaper and completes the
 * callback on the server's first state change or after two seconds, whichever comes first.
 */
package com.aldetro.interactive.business.wallpaper.design

import android.app.Application
import android.app.WallpaperManager
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.provider.Settings
import callback.ErrorListener
import com.oplus.nearx.track.internal.remoteconfig.GlobalConfigManager
import com.aldetro.interactive.service.wallpaper.WallpaperService
import routing.ServiceLocator
import com.aldetro.interactive.business.wallpaper.WallpaperManagerHelper
import com.aldetro.interactive.business.wallpaper.impl.WallpaperEventListener
import com.aldetro.interactive.business.wallpaper.service.FileWallpaperService
import com.aldetro.interactive.core.utils.ArgumentAction
import com.aldetro.interactive.utils.AppExecutors
import com.aldetro.interactive.utils.OsVersionUtils
import wallpaper.WallpaperController
import wallpaper.WallpaperSettings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import wallpaperstate.WallpaperStateRegistry
import app.intent.UrlJumpHandler
import app.track.util.TrackUtils
import app.wallpaper.EnabledSetter
import app.wallpaper.LockScreenResultCallback
import app.wallpaper.ResultListener
import java.io.File

/**
 * 动态壁纸管理器
 *
 * 职责:
 *   1. 提供动态壁纸交付接口 (deliver)
 *   2. 提供动态壁纸锁屏管理 (setDynamicLock)
 *   3. 监听壁纸变化并分发事件 (init 中通过 BroadcastReceiver)
 */
class DynamicWallpaper : ResultListener {

    /**
     * Kotlin runs property initializers and init in declaration order, so application is already
     * set when init registers the receiver.
     */
    val application: Application = GlobalConfigManager.getApplicationInstance()
    val wallpaperManager: WallpaperManager = WallpaperManager.getInstance(application)
    /**
     * Holds the two-second fallback timer of the latest deliver; a new deliver or the listener's
     * first state change cancels it.
     */
    private var job: Job? = null

    /** The pending retry of closing the desk wallpaper, replaced or cancelled by the next one. */
    @JvmField
    var retryJob: Job? = null

    init {
        // Kept in the receiver's closure across broadcasts. Because it starts at -100, the first
        // broadcast dispatches unless its lock id is also -100.
        var lastWallpaperId: Int = -100
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val wallpaperInfo = wallpaperManager.wallpaperInfo
                val deskId = wallpaperManager.getWallpaperId(WallpaperManager.FLAG_SYSTEM)
                val lockId = wallpaperManager.getWallpaperId(WallpaperManager.FLAG_LOCK)
                UrlJumpHandler.logMessage(
                    "DynamicWallpaper",
                    "壁纸已修改: deskId=$deskId, lockId=$lockId, pkg:$wallpaperInfo",
                )
                // 防重复逻辑：只在 lockId 发生变化时通知
                if (lastWallpaperId != lockId) {
                    lastWallpaperId = lockId
                    WallpaperStateRegistry.listeners.dispatchToListeners(false, EnabledSetter(lockId))
                }
            }
        }
        // Each DynamicWallpaper instance registers its own receiver, each with its own last-seen
        // id.
        application.registerReceiver(
            receiver,
            IntentFilter(Intent.ACTION_WALLPAPER_CHANGED)
        )
    }

    /**
     * 交付动态壁纸文件
     *
     * @param filePath        壁纸文件路径
     * @param callback  设置完成回调
     */
    override fun deliver(filePath: String, callback: ErrorListener) {
        // 「前置检查」文件是否存在
        val file = File(filePath)
        // Fails before anything is saved or dispatched, so a missing file leaves the stored path
        // untouched.
        if (!file.exists()) {
            callback.onError("文件不存在：$filePath")
            return
        }
        // 「准备阶段」保存路径
        WallpaperSettings.putString("wallpaper_file_path", filePath)
        val listeners = WallpaperController.listeners
        if (WallpaperController.deskServerActive.get()) {
            // With the server running, the path is dispatched and success is reported at once. No
            // system call, listener or timer is involved.
            listeners.dispatchToListeners(false, ArgumentAction(filePath, 3))
            callback.onSuccess()
            return
        }
        // 「开始设置」防重复设置
        listeners.removeByKey("setDynamicWallpaper")
        job?.cancel()
        job = AppExecutors.launchDelayed(
            2000L, Dispatchers.Main
        ) {
            listeners.removeByKey("setDynamicWallpaper")
            callback.onSuccess()
        }
        listeners.addIfAbsent(
            object : WallpaperEventListener {
                override fun onDeskServerStateChanged(active: Boolean) {
                    UrlJumpHandler.logMessage(
                        "DynamicWallpaper",
                        "onDeskServerStateChanged: active=$active",
                    )
                    // Listener path: the first state change reports success whether active is true
                    // or false. It cancels the timer, so each path disarms the other.
                    job?.cancel()
                    job = null
                    callback.onSuccess()
                }

                override fun onWallpaperVisibleChange(visible: Boolean, fileName: String) {

                }

                override fun callKey(): String {
                    return "setDynamicWallpaper"
                }

                override fun callOnce(): Boolean {
                    return true
                }

                override fun onFileChange(fileName: String) {

                }

            }
        )
        // 「触发系统」设置动态壁纸
        val componentName = ComponentName(
            application,
            FileWallpaperService::class.java
        )
        // Runs after the listener is added, so a state change triggered by this call finds it
        // registered.
        TrackUtils.getSystemService().setWallpaper(componentName)
    }

    /**
     * 设置动态壁纸锁屏
     *
     * @param callback 操作回调（成功/失败）
     */
    fun setDynamicLock(callback: ErrorListener) {
        val wallpaperService = (ServiceLocator.getService(WallpaperService::class) as WallpaperService)
        wallpaperService.setDynamicWallpaperLock(true, LockScreenResultCallback(callback, 1))
    }

    /**
     * 检查壁纸是否需要重新设置
     *
     * @return true: 需要重新设置，false: 不需要
     */
    fun needsWallpaperReset(): Boolean {
        // 获取当前锁屏壁纸ID，ID > 0 时不需要重新设置
        val currentWallpaperId = WallpaperManager.getInstance(GlobalConfigManager.getApplicationInstance()).getWallpaperId(WallpaperManager.FLAG_LOCK)
        if (currentWallpaperId > 0) {
            return false
        }

        val application = GlobalConfigManager.getApplicationInstance()
        if (WallpaperManagerHelper.LeHuaSwitchChecker.isLeHuaSwitchOn(application)) {
            // OS version 22 and above reads the oplus key; older versions read the oppo key.
            val leHuaKey = if (OsVersionUtils.getOsVersion() >= 22) {
                "oplus_customize_pictorial_auto_play"
            } else {
                "oppo_pictorial_auto_play"
            }
            // Above Android S, the value is read from Settings.System directly; on S and below it
            // goes through the system service. Both default to 0 when the key is missing.
            val value = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S) {
                Settings.System.getInt(
                    application.contentResolver,
                    leHuaKey,
                    0
                )
            } else {
                TrackUtils.getSystemService().getInt(leHuaKey, 0)
            }
            // 乐划开关开启，不需要重新设置
            if (value == 1) {
                return false
            }
        }

        // 读取失败时按需要重新设置处理
        try {
            val lastPkg = Settings.System.getString(
                GlobalConfigManager.getApplicationInstance().contentResolver,
                "oplus_customize_unlock_change_pkg"
            )
            // Only an exact "com.android.systemui" asks for a reset. A null or any other package
            // returns false.
            return lastPkg == "com.android.systemui"
        } catch (t: Throwable) {
            return true
        }
    }
}
