/*
 * Keeps a cached set of setting switches (SwitchStatus) in line with the live wallpaper and
 * pendant state, and passes switch toggles on to the wallpaper and pendant services. init
 * registers a SwitchSyncListener so that later desk or lock wallpaper changes rewrite the cached
 * desktopEnable and lockscreenEnable flags, then reconciles the loaded flags once. Reads go
 * through getSwitchStatus on the "Account" cache object and writes go through updateState or save;
 * when that object is missing, reads return false and writes do nothing. Desktop and lock-screen
 * checks ask the wallpaper service directly instead of reading the cached flags.
 */
package com.aldetro.interactive.main.impl

import android.content.Context
import com.oplus.nearx.track.internal.remoteconfig.GlobalConfigManager
import com.aldetro.interactive.bean.setting.SwitchStatus
import com.aldetro.interactive.main.data.SettingDataCacheObject
import com.aldetro.interactive.service.user.SettingService
import com.aldetro.interactive.service.wallpaper.WallpaperService
import com.aldetro.interactive.utils.CacheObjectManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.intent.UrlJumpHandler.Companion.logDebug
import app.intent.UrlJumpHandler.Companion.logMessage
import app.intent.UrlJumpHandler.Companion.logWarning
import app.web.util.WebContainerUtils.getPendantService
import app.track.util.TrackUtils
import pendant.PendantCallback
import routing.ServiceLocator
import callback.ErrorListener
import callback.WallpaperStateListener

class SettingServiceImpl : SettingService {

    private val TAG = "SettingServiceImpl"

    /**
     * Resolved on first use; init fetches its own instance through ServiceLocator instead of using
     * this one.
     */
    private val wallpaperService by lazy { ServiceLocator.getService(WallpaperService::class) as WallpaperService }

    override fun init(context: Context) {
        val service = ServiceLocator.getService(WallpaperService::class) as WallpaperService
        // The listener holds this instance and writes to the cache whenever the wallpaper service
        // reports a desk or lock change.
        service.addWallpaperStateChangeListener(SwitchSyncListener(service, this))
        val switchStatus = getSettingDataLocalObj()?.load()
        if (switchStatus != null) {
            // Saves desktopEnable cleared when the desk wallpaper is not set by this app; for
            // example, a cached true with isSetDeskWallpaperFromSelf false is saved as false.
            updateDeskStatus(service.isSetDeskWallpaperFromSelf(), switchStatus)
            // switchStatus is still the value loaded before updateDeskStatus saved, so the desk
            // adjustment is repeated here; otherwise a save in updateLockStatus would write the
            // stale desktopEnable back.
            updateLockStatus(switchStatus.copy(desktopEnable = switchStatus.desktopEnable && service.isSetDeskWallpaperFromSelf()))
        }
    }

    override fun updateSetting(key: String, value: Boolean) {
        // A single key is parsed as a server field, never as a web field.
        updateSetting(mapOf(key to value), false)
    }

    /**
     * fromWeb 为 true 时按网页字段解析，否则按服务器字段解析
     */
    override fun updateSetting(params: Map<String, Boolean>, fromWeb: Boolean) {
        // changed is null when no status is cached, and then nothing is saved.
        var changed = if (fromWeb) {
            val oldState = getSwitchStatus()?.copyFromWebMap(params)
            oldState
        } else {
            getSwitchStatus()?.copyFromServerMap(params)
        }
        /**
         * 更新本地缓存
         */
        if (changed != null) {
            getSettingDataLocalObj()?.save(changed)
        }

    }

    override fun syncObtainPendantSwitch(): Boolean {
        // Returns the pendant service's cached or real state without suspending.
        return getPendantService().getCacheOrRealState()
    }

    override suspend fun asyncAndRefreshPendantSwitch(): Boolean {
        // On the IO dispatcher, refreshes both the overlay permission and the pendant switch
        // cached in the pendant service, then reports true only when both hold; a switch that is
        // open but has no permission returns false.
        return withContext(Dispatchers.IO) {
            val hasOverlayPermission = pendantHasOverlayPermission()
            getPendantService().updateOverlayPermission(hasOverlayPermission)
            val pendantSwitch = TrackUtils.getThemeStoreService().pendantSwitchIsOpen()
            getPendantService().updateCachedPendantSwitch(pendantSwitch)
            pendantSwitch && hasOverlayPermission
        }
    }

    override fun getCachedPendantSwitch(): Boolean {
        return getPendantService().getCachedPendantSwitch()
    }

    override suspend fun pendantHasOverlayPermission(): Boolean {
        return withContext(Dispatchers.IO) {
            TrackUtils.getThemeStoreService().haveOverlayPermission()
        }
    }

    /**
     * true shows the pendant for roleId; false hides it and also records pendantEnable as false.
     */
    override fun switchPendant(roleId: Int, value: Boolean, setPendantCallback: PendantCallback) {
        if (value) {
            internalShowPendant(roleId, setPendantCallback)
        } else {
            hidePendant(setPendantCallback)
        }
    }

    override fun switchDeskWallpaper(roleId: Int, value: Boolean, setWallpaperCallback: ErrorListener) {
        doSwitchDesktop(value, roleId, setWallpaperCallback)
    }

    override fun switchLockscreenWallpaper(value: Boolean, setWallpaperCallback: ErrorListener) {
        doSwitchLockScreen(value, setWallpaperCallback)
    }

    override fun isAutoClearCache(): Boolean {
        return getSwitchStatus()?.autoCleanCache ?: false
    }

    override fun isAutoUpdateResource(): Boolean {
        return getSwitchStatus()?.autoUpdateResource ?: false
    }

    override fun isSensorEnable(): Boolean {
        val sensorEnable = getSwitchStatus()?.sensorEnable ?: false
        // Both the system sensor state and the cached flag must be true.
        return TrackUtils.getSystemService().getSensorStateEnable() && sensorEnable
    }

    override fun isDesktopEnable(): Boolean {
        // Reads the live wallpaper state, not the cached desktopEnable.
        return wallpaperService.isSetDeskWallpaperFromSelf()
    }

    override fun isLockscreenEnable(): Boolean {
        // Returns false whenever the desktop wallpaper is not set by this app, even if the lock
        // wallpaper is.
        return internalLockScreenCheck()
    }

    override fun isRemindUseTime(): Boolean {
        return getSwitchStatus()?.remindUseTime ?: false
    }

    override fun isRemindWeather(): Boolean {
        return getSwitchStatus()?.remindWeather ?: false
    }

    override fun isShowEntranceOnLockscreen(): Boolean {
        return getSwitchStatus()?.lockscreenEntrance ?: false
    }

    /**
     * Every setting read and write goes through the cache object keyed "Account", which may be
     * null.
     */
    private fun getSettingDataLocalObj() = CacheObjectManager.getSyncInstance<SettingDataCacheObject>("Account")

    /**
     * Null when the cache object or its data is absent.
     */
    fun getSwitchStatus() = getSettingDataLocalObj()?.data as SwitchStatus?

    fun updateState(switchStatus: SwitchStatus?) {
        // A null status, as passed by the listener when nothing is cached, is ignored.
        if (switchStatus != null) {
            getSettingDataLocalObj()?.save(switchStatus)
        }
    }

    private fun doSwitchDesktop(value: Boolean, roleId: Int, setWallpaperCallback: ErrorListener) {
        if (value) {
            logMessage(TAG, "Set wallpaper for $roleId")
            wallpaperService.setRoleDesktopWallpaper(roleId, null, setWallpaperCallback)
        } else {
            // 重置桌面壁纸
            doResetDesktop(setWallpaperCallback)
        }
    }

    private fun doResetDesktop(setWallpaperCallback: ErrorListener) {
        // Turning the wallpaper off when it is already off reports success at once, without
        // calling the wallpaper service.
        if (!isDesktopEnable()) {
            logWarning(TAG, "壁纸未开启，不需要执行关闭")
            setWallpaperCallback.onSuccess()
            return
        }

        // The wrapper only logs each outcome and forwards it to the caller's listener.
        wallpaperService.closeDeskWallpaper(object : ErrorListener {
            override fun onSuccess() {
                logMessage(TAG, "桌面壁纸重置成功")
                setWallpaperCallback.onSuccess()
            }

            override fun onError(msg: String) {
                logMessage(TAG, "桌面壁纸重置失败：$msg")
                setWallpaperCallback.onError(msg)
            }
        })
    }

    private fun doSwitchLockScreen(value: Boolean, setWallpaperCallback: ErrorListener) {
        if (value) {
            wallpaperService.setLockWallpaper(true, setWallpaperCallback)
        } else {
            // Passes ignoreDesk as true so that only the lock wallpaper state decides whether
            // there is anything to turn off.
            if (!internalLockScreenCheck(true)) {
                logWarning(TAG, "锁屏壁纸未开启，不需要执行关闭")
                setWallpaperCallback.onSuccess()
                return
            }
            wallpaperService.setLockWallpaper(false, setWallpaperCallback)
        }
    }

    private fun internalShowPendant(roleId: Int, setPendantCallback: PendantCallback) {
        // The caller's callback is wrapped before it is handed to the pendant service.
        val listener = PendantListenerWrapper(setPendantCallback)
        getPendantService().show(roleId, listener)
    }

    override fun hidePendant(setPendantCallback: PendantCallback?) {
        getPendantService().hide()
        // Records pendantEnable as false through the setting service from GlobalConfigManager,
        // then notifies the caller if a callback was given.
        GlobalConfigManager.getSettingService().updateSetting("pendantEnable", false)
        setPendantCallback?.onHide()
    }


    /**
     * ignoreDesk 为 false 时，桌面壁纸未开启则直接返回 false
     */
    private fun internalLockScreenCheck(ignoreDesk: Boolean = false): Boolean {
        // For example, a desk wallpaper set elsewhere with the lock wallpaper set by this app
        // returns false here unless ignoreDesk is true.
        if (!ignoreDesk && !isDesktopEnable()) {
            logMessage(TAG, "internalLockScreenCheck, !isDesktopEnable")
            return false
        }
        val isLockSelf = wallpaperService.isSetLockWallpaperFromSelf()
        logMessage(TAG, "isLockScreenFromSelf:$isLockSelf, ignore:$ignoreDesk")
        return isLockSelf
    }

    /**
     * 桌面开关仅在桌面壁纸由本应用设置时保持开启
     */
    private fun updateDeskStatus(deskWallpaperFromSelf: Boolean, localSwitchStatus: SwitchStatus?) {
        if (localSwitchStatus == null) {
            return
        }
        // A cached true becomes false when the wallpaper was set elsewhere; a cached false stays
        // false even when the wallpaper is this app's.
        val changedWithDesk = localSwitchStatus.copy(
            desktopEnable = localSwitchStatus.desktopEnable && deskWallpaperFromSelf,
        )

        updateState(changedWithDesk)
    }

    private fun updateLockStatus(localSwitchStatus: SwitchStatus) {
        // This only ever turns lockscreenEnable off, whereas SwitchSyncListener can set it either
        // way.
        if (localSwitchStatus.lockscreenEnable && !internalLockScreenCheck()) {
            // 开关与状态不一致时，以本地壁纸状态为准
            updateState(localSwitchStatus.copy(lockscreenEnable = false))
        }
    }

    /**
     * Overwrites the cached desk and lock flags in both directions to match the wallpaper
     * service's live state.
     */
    class SwitchSyncListener(private val service: WallpaperService, private val impl: SettingServiceImpl) :
        WallpaperStateListener {

        /**
         * 桌面壁纸状态变化时同步桌面开关
         */
        override fun onDeskStateChanged(fromSystem: Boolean) {
            val isSetDeskWallpaperFromSelf = service.isSetDeskWallpaperFromSelf()
            logDebug(impl.TAG, "用户桌面状态更新为：$isSetDeskWallpaperFromSelf")
            // Unlike init, this sets desktopEnable to true when the desk wallpaper becomes this
            // app's.
            val changed = impl.getSwitchStatus()?.copy(desktopEnable = isSetDeskWallpaperFromSelf)
            impl.updateState(changed)
        }

        /**
         * 锁屏壁纸状态变化时同步锁屏开关
         */
        override fun onLockStateChanged(fromSystem: Boolean) {
            val isSetLockWallpaperFromSelf = service.isSetLockWallpaperFromSelf()
            logDebug(impl.TAG, "用户锁屏状态更新为：$isSetLockWallpaperFromSelf")
            // The lock flag follows only the lock wallpaper, with no desktop check.
            val changed = impl.getSwitchStatus()?.copy(lockscreenEnable = isSetLockWallpaperFromSelf)

            impl.updateState(changed)
        }
    }
}
