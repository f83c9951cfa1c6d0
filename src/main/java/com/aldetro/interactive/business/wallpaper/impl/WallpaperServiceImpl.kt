/*
 * Implements WallpaperService by handing desk wallpaper changes to a WallpaperSwitcher holding a
 * DynamicWallpaper, clearing and lock-state work to WallpaperManagerHelper, and listener
 * bookkeeping to the shared WallpaperController and WallpaperStateRegistry lists. Role wallpapers
 * flow from setRoleDesktopWallpaper, which resolves a BasicResource through ResourceService when
 * none is given, into doSetDeskWallpaper, which locates the file, checks its extension against a
 * RecordIndex and reports through RecordCallbackAdapter. closeDeskWallpaper and setLockWallpaper
 * re-enter the service through ServiceLocator rather than calling this instance directly. Most
 * operations run inside AppExecutors.post or launch, and the two lock-state methods switch to
 * Dispatchers.Main before reporting.
 */
package com.aldetro.interactive.business.wallpaper.impl

import android.app.WallpaperManager
import android.os.Build
import android.content.Context
import callback.ErrorListener
import callback.WallpaperCallback
import callback.WallpaperStateListener
import com.oplus.nearx.track.internal.record.RecordIndex
import com.oplus.nearx.track.internal.remoteconfig.GlobalConfigManager
import com.aldetro.interactive.account.repo.WebInsetsHelper
import com.aldetro.interactive.bean.config.BasicResource
import com.aldetro.interactive.bean.config.RoleConfig
import com.aldetro.interactive.business.wallpaper.WallpaperManagerHelper
import com.aldetro.interactive.business.wallpaper.design.DynamicWallpaper
import com.aldetro.interactive.core.utils.StateListener
import com.aldetro.interactive.service.resource.ResourceService
import com.aldetro.interactive.service.wallpaper.WallpaperService
import com.aldetro.interactive.utils.AppExecutors
import service.DeskServiceHolder
import service.ResourceConfigListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import routing.ServiceLocator
import wallpaper.WallpaperController
import wallpaper.WallpaperSettings
import wallpaper2.WallpaperResourceUtil
import wallpaperstate.WallpaperStateRegistry
import app.wallpaper.CloseDeskCallback
import app.wallpaper.LockScreenResultCallback
import app.wallpaper.WallpaperInfoHelper
import app.wallpaper.WallpaperSwitcher
import app.wallpaper.DelayedRetryCallback
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean

class WallpaperServiceImpl : WallpaperService {

    /**
     * The wallpaper is assigned at construction, yet the methods below still null-check it and
     * answer false or report an error when it is null.
     */
    private val wallpaperSwitcher = WallpaperSwitcher().apply {
        wallpaper = DynamicWallpaper()
    }


    /**
     * Lazy, so the ServiceLocator lookup happens only when setRoleDesktopWallpaper first needs to
     * load role resources.
     */
    private val resourceService by lazy {
        lookupResourceService<ResourceService>()
    }

    private val wallpaperManager = WallpaperManagerHelper()

    override fun init(context: Context) = Unit

    override fun addWallpaperStateChangeListener(listener: WallpaperStateListener) {
        // callKey is built from the listener's hashCode, the same string
        // removeWallpaperStateChangeListener builds, so removal works without keeping a reference
        // to this wrapper.
        val wrapper = object : WallpaperEventListener, WallpaperStateListener {
            override fun callOnce(): Boolean = false

            override fun callKey(): String = listener.hashCode().toString()

            // Desk-server changes are forwarded as ordinary desk state changes, so the caller sees
            // a single onDeskStateChanged stream for both sources.
            override fun onDeskServerStateChanged(desk: Boolean) {
                onDeskStateChanged(desk)
            }

            override fun onDeskStateChanged(desk: Boolean) {
                listener.onDeskStateChanged(desk)
            }

            override fun onFileChange(path: String?) {

            }

            override fun onLockStateChanged(lock: Boolean) {
                listener.onLockStateChanged(lock)
            }

            override fun onWallpaperVisibleChange(b: Boolean, from: String) {

            }
        }
        // 两处都要添加
        WallpaperController.listeners.addIfAbsent(wrapper)
        WallpaperStateRegistry.listeners.addIfAbsent(wrapper)
    }

    override fun removeWallpaperStateChangeListener(listener: WallpaperStateListener) {
        // Removal matches only by this hash-code string, so it must stay identical to the key the
        // wrapper reports in addWallpaperStateChangeListener.
        val keyCode = listener.hashCode().toString()
        WallpaperController.listeners.removeByKey(keyCode)
        WallpaperStateRegistry.listeners.removeByKey(keyCode)
    }

    override fun getApplyWallpaperPath(): String? {
        // The default is an empty string when no path has been stored.
        return WallpaperSettings.getString("wallpaper_file_path", "")
    }

    override fun isSetDeskWallpaperFromSelf(): Boolean {
        val wallpaper = wallpaperSwitcher.wallpaper ?: return false
        val packageName = wallpaper.application.packageName
        val wallpaperManager = wallpaper.wallpaperManager
        // From UPSIDE_DOWN_CAKE (API 34) the system wallpaper info is read through
        // WallpaperInfoHelper; earlier releases read WallpaperManager.wallpaperInfo directly.
        val wallpaperInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            WallpaperInfoHelper.systemWallpaperInfo(wallpaperManager)
        } else {
            wallpaperManager.wallpaperInfo
        }
        // Counts as set by this app when the current wallpaper's package equals the app's package,
        // or when the desk server is flagged active even though the package check fails, for
        // example with a null wallpaperInfo.
        return wallpaperInfo?.packageName == packageName || WallpaperController.deskServerActive.get()
    }

    override fun isSetLockWallpaperFromSelf(): Boolean {
        val wallpaper = wallpaperSwitcher.wallpaper ?: return false
        return wallpaper.needsWallpaperReset()
    }

    override fun closeStaticWallpaperLock(runOnResult: StateListener) {
        AppExecutors.launch {
            // Passes true, the same value setDynamicWallpaperLock(false) sends through !enable,
            // and hands the Boolean result to the listener on the main thread.
            val agreed = wallpaperManager.applyLeHuaLockState(true)
            withContext(Dispatchers.Main) {
                runOnResult.onStateChanged(agreed)
            }
        }
    }

    override fun resetWallpaper(callback: ErrorListener) {
        AppExecutors.post {
            // The return of clearWallpaper is ignored; runCatching turns any thrown exception into
            // a failure, so getOrDefault(false) is true only when the call completed.
            val result = runCatching {
                wallpaperManager.wallpaperManager.clearWallpaper()
                true
            }
            if (result.getOrDefault(false)) {
                callback.onSuccess()
            } else {
                callback.onError("所有壁纸重置失败")
            }
        }
    }

    override fun resetDesktopWallpaper(callback: ErrorListener) {
        AppExecutors.post {
            val result = runCatching {
                wallpaperManager.wallpaperManager.clear(WallpaperManager.FLAG_SYSTEM)
                true
            }
            // getOrNull is null after an exception, so only a completed clear of FLAG_SYSTEM
            // counts as success.
            val restoreLive = result.getOrNull()
            if (restoreLive == true) callback.onSuccess() else callback.onError("桌面壁纸重置失败")
        }
    }

    override fun resetLockScreenWallpaper(callback: ErrorListener) {
        AppExecutors.post {
            // Success follows the Boolean returned by clearLockWallpaper directly.
            val restoreLocked = wallpaperManager.clearLockWallpaper()
            if (restoreLocked) callback.onSuccess() else callback.onError("锁屏壁纸重置失败")
        }
    }

    override fun closeDeskWallpaper(callback: ErrorListener) {
        AppExecutors.post {
            val wallpaper = wallpaperSwitcher.wallpaper
                ?: return@post callback.onError("无效的关闭桌面")
            // Drops a listener left under the key closeDesk by an earlier call before a new
            // CloseDeskCallback is registered.
            WallpaperController.listeners.removeByKey("closeDesk")
            // One AtomicBoolean is handed to both DelayedRetryCallback and CloseDeskCallback,
            // giving them shared state for this close request.
            val closeDeskFlag = AtomicBoolean(false)
            // The state listener is registered before the reset starts, so a desk change caused by
            // the reset can reach it; needsWallpaperReset chooses a full reset over a desk-only
            // one.
            val resetCallback = DelayedRetryCallback(closeDeskFlag, wallpaper, callback)
            // 注册状态监听
            WallpaperController.listeners.addIfAbsent(
                CloseDeskCallback(
                    closeDeskFlag,
                    wallpaper,
                    callback
                )
            )
            // 系统级别重置策略
            if (wallpaper.needsWallpaperReset()) {
                (ServiceLocator.getService(WallpaperService::class) as WallpaperService).resetWallpaper(resetCallback)
            } else {
                (ServiceLocator.getService(WallpaperService::class) as WallpaperService).resetDesktopWallpaper(resetCallback)
            }
        }
    }

    override fun setLockWallpaper(enable: Boolean, callback: WallpaperCallback) {
        // Enabling goes straight to setDynamicLock on the wallpaper; disabling routes through the
        // service's setDynamicWallpaperLock(false), with LockScreenResultCallback carrying the
        // StateListener result back to the WallpaperCallback.
        if (enable) {
            wallpaperSwitcher.wallpaper?.setDynamicLock(callback)
                ?: callback.onError("无效的锁屏壁纸设置")
        } else if (wallpaperSwitcher.wallpaper != null) {
            (ServiceLocator.getService(WallpaperService::class) as WallpaperService).setDynamicWallpaperLock(false, LockScreenResultCallback(callback, 0))
        } else {
            callback.onError("无效的关闭锁屏")
        }
    }

    override fun setDynamicWallpaperLock(enable: Boolean, runOnResult: StateListener) {
        AppExecutors.launch {
            // The state sent is the inverse of enable, so enabling the dynamic lock passes false
            // to applyLeHuaLockState.
            val currentState = wallpaperManager.applyLeHuaLockState(!enable)
            withContext(Dispatchers.Main) {
                runOnResult.onStateChanged(currentState)
            }
        }
    }

    override fun setDesktopWallpaper(id: String, file: File, callback: WallpaperCallback) {
        // Delivery goes by file path through the WallpaperSwitcher, which reports to the given
        // callback.
        wallpaperSwitcher.deliver(file.path, callback)
    }

    override fun setRoleDesktopWallpaper(
        roleId: Int,
        desktopWallpaper: BasicResource?,
        setWallpaperCallback: WallpaperCallback
    ) {
        // A null resource means the role's current-state wallpaper is looked up from the loaded
        // RoleConfig; a given resource skips loading entirely.
        if (desktopWallpaper == null) {
            resourceService.loadRoleResources(roleId, object : ResourceConfigListener {
                override fun callKey(): String = ""

                override fun callOnce(): Boolean = false

                override fun onSuccess(roleConfig: RoleConfig) {
                    val currentStateWallpaperData =
                        DeskServiceHolder.getConfig().getCurrentStateWallpaperData(
                            roleId,
                            roleConfig
                        )
                    if (currentStateWallpaperData != null) {
                        // Only id, name and url are copied from the state wallpaper data into the
                        // BasicResource passed on.
                        val basicResource = BasicResource(
                            currentStateWallpaperData.id,
                            currentStateWallpaperData.name,
                            currentStateWallpaperData.url
                        )
                        doSetDeskWallpaper(roleId, basicResource, setWallpaperCallback)
                    } else {
                        setWallpaperCallback.onError("默认分组下没有找到默认状态的桌面壁纸")
                    }
                }

                override fun onFailure(message: String) {
                    setWallpaperCallback.onError(message)
                }
            })

        } else {
            doSetDeskWallpaper(roleId, desktopWallpaper, setWallpaperCallback)
        }
    }

    fun doSetDeskWallpaper(
        roleId: Int,
        wallpaper: BasicResource?,
        setWallpaperCallback: WallpaperCallback
    ) {
        // RecordIndex carries the failure route (onSetFailed), the accepted extension lists
        // (styles, times) and the service that applies the file (images).
        val index = RecordIndex(roleId, wallpaper)
        // The callback is attached before any early return; RecordCallbackAdapter.onSuccess reads
        // it back from index.regions.
        index.regions = setWallpaperCallback
        // Each failure here ends in index.onSetFailed, the same route
        // RecordCallbackAdapter.onError uses, so success and error both report through the index.
        if (wallpaper == null) {
            index.onSetFailed("传递的壁纸资源为空")
            return
        }
        // For role 3 and a resource whose id is 7, a missing file fails with a message ending in
        // 3-7.
        val findWallpaperFile = WallpaperResourceUtil.findWallpaperFile(roleId, wallpaper)
        if (findWallpaperFile == null) {
            index.onSetFailed("未找到有效壁纸,${roleId}-${wallpaper.id}")
            return
        }
        val wallpaperId = wallpaper.id.toString()
        val recordCallbackAdapter = RecordCallbackAdapter(index)
        // The file's extension must appear in index.styles or index.times; both matches set the same
        // wallpaper, and any other fingerprint is rejected with its value in the message.
        @Suppress("UNCHECKED_CAST")
        if ((index.styles as List<String>).contains(findWallpaperFile.extension)) {
            (index.images as WallpaperService).setDesktopWallpaper(wallpaperId, findWallpaperFile, recordCallbackAdapter)
        } else if ((index.times as List<String>).contains(findWallpaperFile.extension)) {
            (index.images as WallpaperService).setDesktopWallpaper(wallpaperId, findWallpaperFile, recordCallbackAdapter)
        } else {
            index.onSetFailed("无效的壁纸文件格式:${findWallpaperFile.extension}")
        }
    }

    /**
     * Only checks that a file can be found with the same lookup doSetDeskWallpaper uses; the
     * extension is not checked, so true does not guarantee the set succeeds.
     */
    override fun verifyWallpaperResource(roleId: Int, resource: BasicResource): Boolean {
        return WallpaperResourceUtil.findWallpaperFile(roleId, resource) != null
    }

    companion object {
        /**
         * Reified T supplies the class object without a parameter; the result of createService is
         * cast unchecked to T.
         */
        private inline fun <reified T> lookupResourceService(): T =
            WebInsetsHelper.createService(T::class.java, ServiceLocator) as T

    }
}
