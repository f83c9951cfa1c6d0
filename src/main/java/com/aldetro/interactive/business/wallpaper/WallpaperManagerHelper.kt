/*
 * Switches the lock screen between a pictorial mode and the default wallpaper by writing system
 * settings and calling WallpaperManager. Above S, settings go through Settings.System; otherwise
 * they go through TrackUtils.getSystemService(). Every settings write is wrapped in runCatching,
 * so a failure is logged and becomes false. Enabling checks the apply switch first and falls back
 * to the default wallpaper when it is off. Disabling restores the default image, clears the
 * wallpaper, turns auto play off and resets the unlock package. makeDefaultLockWallpaper compares
 * wallpaper ids and only on no change calls setDefaultLockWallpaper.
 */
package com.aldetro.interactive.business.wallpaper

import android.app.Application
import android.app.WallpaperManager
import android.content.Context
import android.os.Build
import android.provider.Settings
import app.intent.UrlJumpHandler
import app.track.util.TrackUtils
import com.oplus.nearx.track.internal.remoteconfig.DbOpenHelperBase
import com.aldetro.interactive.utils.OsVersionUtils
import java.io.InputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * 乐滑锁屏业务辅助类
 * 依赖 TrackUtils 操作系统设置
 */
class WallpaperManagerHelper {

    /**
     * Shared by the switch check, every settings write and the reflective stream lookup.
     */
    private val application = DbOpenHelperBase.getApplication()
    /**
     * Created once per helper instance; every wallpaper read and write below goes through it.
     */
    val wallpaperManager = WallpaperManager.getInstance(application)

    companion object {
        private const val KEY_PICTORIAL_APPLY = "oplus_customize_pictorial_apply"
        private const val KEY_PICTORIAL_AUTO_PLAY = "oplus_customize_pictorial_auto_play"
        private const val KEY_UNLOCK_CHANGE_PKG = "oplus_customize_unlock_change_pkg"

        private const val VALUE_DEFAULT_UNLOCK_PKG = "com.android.systemui"
    }

    /**
     * 乐滑专用开关检测助手
     */
    object LeHuaSwitchChecker {
        fun isLeHuaSwitchOn(application: Application): Boolean {
            return runCatching {
                // Above S the newer key constant is read through Settings.System; on S and below
                // an older key name is read through TrackUtils, with 0 when unset.
                val switch = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S) {
                    Settings.System.getInt(application.contentResolver, KEY_PICTORIAL_APPLY, 0)
                } else {
                    TrackUtils.getSystemService().getInt("oppo_pictorial_apply", 0)
                }
                UrlJumpHandler.logMessage("WallpaperManagerHelper", "乐滑开关状态：$switch")
                // Only the value 1 counts as on; any exception yields false.
                switch == 1
            }.onFailure {
                UrlJumpHandler.logErrorWithThrowable("WallpaperManagerHelper", "获取乐滑开关失败", it)
            }.getOrDefault(false)
        }
    }

    /**
     * 恢复系统默认壁纸
     */
    private fun restoreDefaultWallpaper(openDefaultWallpaper: InputStream?): Int {
        return runCatching {
            // Any exception becomes 0, which setDefaultLockWallpaper treats as a failed restore.
            wallpaperManager.setStream(openDefaultWallpaper, null, false, 2)
        }.onFailure {
            UrlJumpHandler.logErrorWithThrowable("WallpaperManagerHelper", "恢复系统默认壁纸失败", it)
        }.getOrDefault(0)
    }

    /**
     * 清除锁屏壁纸
     */
    fun clearLockWallpaper(): Boolean {
        return runCatching {
            // Returns true unless clear throws; a failure is not logged.
            wallpaperManager.clear(2)
            true
        }.getOrDefault(false)
    }

    /**
     * 设置锁屏乐滑状态 (开启/关闭)
     * 核心隔离逻辑：开启先判断乐滑开关，未开启直接设默认图；关闭先设默认图再清除。
     */
    suspend fun applyLeHuaLockState(isOpen: Boolean): Boolean {
        return if (isOpen) {
            // --- 开启逻辑 ---
            // 优先检查乐滑开关，未开启直接走默认壁纸逻辑
            if (!LeHuaSwitchChecker.isLeHuaSwitchOn(application)) {
                // Returns early, so no auto play key is written while the apply switch is off.
                return makeDefaultLockWallpaper()
            }

            runCatching {
                // The key depends on OsVersionUtils, not SDK_INT; for example OS version 21 writes
                // the older key, even above S through Settings.System.
                val unlockAutoKey = if (OsVersionUtils.getOsVersion() < 22) {
                    "oppo_pictorial_auto_play"
                } else {
                    KEY_PICTORIAL_AUTO_PLAY
                }

                // 自启开启
                val succ: Boolean = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S) {
                    Settings.System.putInt(application.contentResolver, unlockAutoKey, 1)
                } else {
                    TrackUtils.getSystemService().putInt(unlockAutoKey, 1)
                }
                UrlJumpHandler.logMessage("WallpaperManagerHelper", "openLeHuaLock, switch={${unlockAutoKey}-$succ}")
                // The enable result is only this put outcome; a thrown exception gives false.
                succ
            }.onFailure {
                UrlJumpHandler.logErrorWithThrowable("WallpaperManagerHelper", "openLeHuaLock", it)
            }.getOrDefault(false)
            // 关闭逻辑
        } else {
            // 第一步：恢复默认图
            makeDefaultLockWallpaper()
            // 第二步：清除残留
            clearLockWallpaper()
            // 第三步：系统开关恢复
            if (LeHuaSwitchChecker.isLeHuaSwitchOn(application)) {
                // Auto play is turned off only when the apply switch reads on, and its outcome
                // does not affect the return value.
                runCatching {
                    // Unlike enabling, this path uses the newer key whatever the OS version.
                    val autoKey = KEY_PICTORIAL_AUTO_PLAY
                    // 自启关闭
                    val disSuccess = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S) {
                        Settings.System.putInt(application.contentResolver, autoKey, 0)
                    } else {
                        TrackUtils.getSystemService().putInt(autoKey, 0)
                    }
                    UrlJumpHandler.logMessage("WallpaperManagerHelper", "closeLeHuaLock, switch={${autoKey}-${disSuccess}}")
                }.onFailure {
                    UrlJumpHandler.logErrorWithThrowable("WallpaperManagerHelper", "closeLeHuaLock", it)
                }
            }

            // 重置解锁应用链路 (com.android.systemui)
            return runCatching {
                // The close path returns this reset alone; the results of the restore and clear
                // above are not checked.
                val pkgResetSuc = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S) {
                    Settings.System.putString(application.contentResolver, KEY_UNLOCK_CHANGE_PKG, VALUE_DEFAULT_UNLOCK_PKG)
                } else {
                    TrackUtils.getSystemService().putString(KEY_UNLOCK_CHANGE_PKG, VALUE_DEFAULT_UNLOCK_PKG)
                }
                UrlJumpHandler.logMessage("WallpaperManagerHelper", "resetUnlockPkg, switch={oplus_customize_unlock_change_pkg,$pkgResetSuc}")
                pkgResetSuc
            }.onFailure {
                UrlJumpHandler.logErrorWithThrowable("WallpaperManagerHelper", "resetUnlockPkg", it)
            }.getOrDefault(false)
        }
    }

    /**
     * 将锁屏壁纸设置为系统默认图
     * 核心逻辑：通过 WallpaperId 对比判定重置是否生效，失败则复用系统流设置
     */
    suspend fun makeDefaultLockWallpaper(): Boolean = withContext(Dispatchers.IO) {
        // Captured before the reset so a change can be detected afterwards.
        val oldId = wallpaperManager.getWallpaperId(WallpaperManager.FLAG_LOCK)

        // A null bitmap asks the system to reset the lock wallpaper; a thrown exception is only
        // logged below.
        val bitmapResult = runCatching {
            // 第一步：触发系统内部重置逻辑
            wallpaperManager.setBitmap(null, null, false, WallpaperManager.FLAG_LOCK)
        }

        if (bitmapResult.isFailure) {
            UrlJumpHandler.logMessage("WallpaperManagerHelper", "已触发重置")
        }

        // Gives the system 500 ms to apply the reset before the id is read again.
        delay(500)

        // 第二步：校验 ID 是否变化
        withContext(Dispatchers.Main) {
            // Equal ids, such as old 12 and new 12, mean the reset did not take effect, so the
            // reflective fallback runs; any other id returns true.
            val newId = wallpaperManager.getWallpaperId(WallpaperManager.FLAG_LOCK)
            UrlJumpHandler.logMessage("WallpaperManagerHelper", "old:${oldId}, new:${newId}")

            // 如果系统内部重置失败（ID 没变），利用反射获取系统流进行覆盖设值
            if (newId == oldId) {
                setDefaultLockWallpaper()
            } else {
                true
            }
        }
    }

    /**
     * 通过 Method.invoke 获取系统默认壁纸流并设为锁屏壁纸
     */
    suspend fun setDefaultLockWallpaper(): Boolean = withContext(Dispatchers.IO) {
        val inputStream = runCatching {
            // The method is found by reflection with a Context and an int parameter and invoked
            // statically with the system flag.
            val openDefaultWallpaperMethod = WallpaperManager::class.java.getMethod(
                "openDefaultWallpaper",
                Context::class.java,
                Int::class.javaPrimitiveType
            )
            openDefaultWallpaperMethod.isAccessible = true
            openDefaultWallpaperMethod.invoke(null, application, WallpaperManager.FLAG_SYSTEM) as InputStream?
        }.onFailure {
            UrlJumpHandler.logErrorWithThrowable("WallpaperManagerHelper", "反射获取壁纸流失败", it)
        }.getOrNull()

        // A failed lookup or a null stream ends with false before anything is written.
        if (inputStream == null) {
            return@withContext false
        }

        // use closes the stream once restoreDefaultWallpaper has read it.
        val restoreResult = inputStream.use { restoreDefaultWallpaper(it) }
        UrlJumpHandler.logMessage("WallpaperManagerHelper", "恢复到系统默认壁纸：$restoreResult")

        // A positive result from setStream counts as success.
        if (restoreResult > 0) {
            return@withContext true
        }

        // 兜底逻辑：以空流再设置一次
        restoreDefaultWallpaper(null)
        // After the null-stream retry the method returns true whatever that retry gave.
        UrlJumpHandler.logMessage("WallpaperManagerHelper", "恢复到系统默认壁纸-备用")
        return@withContext true
    }
}
