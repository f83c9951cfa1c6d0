/*
 * Implements PendantService around a cached pendant switch. The cache is fed by the theme store
 * service, the switch-change broadcast, show and hide calls, and overlay-permission updates. init
 * refreshes the switch on IO and registers a PendantSwitchReceiver once per instance, and that
 * receiver calls back into refreshPendantState. Every internal write goes through
 * innerUpdateCachedSwitch, which stamps the time so that external updateCachedPendantSwitch calls
 * arriving within ten seconds are dropped. getCachedPendantSwitch reports on only when both the
 * switch and the overlay-permission caches are true.
 */
package com.aldetro.interactive.pendant.impl

import android.content.Context
import android.content.IntentFilter
import android.os.Build
import pendant.PendantCallback
import com.oplus.nearx.track.internal.remoteconfig.GlobalConfigManager
import com.aldetro.interactive.bean.config.RoleConfig
import com.aldetro.interactive.pendant.manager.PendantOwner
import com.aldetro.interactive.pendant.manager.PendantShowCallback
import com.aldetro.interactive.pendant.manager.updateResource
import com.aldetro.interactive.service.pendant.PendantService
import com.aldetro.interactive.utils.AppExecutors
import kotlin.math.abs
import app.intent.UrlJumpHandler.Companion.logDebug
import app.intent.UrlJumpHandler.Companion.logError
import app.intent.UrlJumpHandler.Companion.logMessage
import app.intent.UrlJumpHandler.Companion.logWarning
import settings.PendantSettingsStore
import app.track.util.TrackUtils
import app.web.util.WebContainerUtils

class PendantServiceImpl : PendantService {

    companion object {

        private const val TAG = "PendantServiceImpl"

        /**
         * 10,000 ms window within which updateCachedPendantSwitch ignores new values.
         */
        private const val UPDATE_SWITCH_OFFSET = 10 * 1000

        /**
         * Reads the live switch on the IO executor and stores it; shared by init and the broadcast
         * receiver.
         */
        internal fun refreshPendantState(impl: PendantServiceImpl) {
            AppExecutors.launchIO {
                val themeStoreService = TrackUtils.getThemeStoreService()
                impl.innerUpdateCachedSwitch(themeStoreService.pendantSwitchIsOpen())
            }
        }
    }

    /**
     * Stays false until updateOverlayPermission(true), which keeps getCachedPendantSwitch false
     * regardless of the switch.
     */
    private var cachedOverlayPermission = false
    //缓存的精灵开关,如果当前无法获取当前开启状态，则使用此标记
    private var cachedPendantSwitch = false
    /**
     * Wall-clock millis of the last write; at 0 the first external update always passes the
     * throttle.
     */
    private var lastUpdateSwitchTime = 0L
    private val pendantSwitchWatcher by lazy { PendantSwitchWatcher() }

    /**
     * The single write path: it stamps the time, sets the field and mirrors the value into the
     * pendantEnable setting.
     */
    private fun innerUpdateCachedSwitch(result: Boolean) {
        lastUpdateSwitchTime = System.currentTimeMillis()
        cachedPendantSwitch = result
        GlobalConfigManager.getSettingService().updateSetting("pendantEnable", result)
        logMessage(TAG, "innerUpdateCachedSwitch result: $result")
    }

    /**
     * When the theme store broadcasts switch changes, the receiver keeps the cache current, so the
     * cache is used; otherwise the live value is queried on every call, ignoring overlay
     * permission.
     */
    override fun getCacheOrRealState(): Boolean {
        if (TrackUtils.getThemeStoreService().hasPendantSwitchBroadCastFunc()) {
            return getCachedPendantSwitch()
        }
        return TrackUtils.getThemeStoreService().pendantSwitchIsOpen()
    }

    override fun getCachedPendantSwitch(): Boolean {
        return cachedPendantSwitch && cachedOverlayPermission
    }

    /**
     * Clears the switch first, so cached readers see off even before the service stops.
     */
    override fun hide() {
        innerUpdateCachedSwitch(false)
        PendantOwner.pendantService.stopPendantService(PendantOwner.appContext)
    }

    override fun init(context: Context) {
        refreshPendantState(this)
        val serviceRef = ServiceRef(this)
        logMessage("PendantSwitchWatcher", "watch ${pendantSwitchWatcher.receiver == null}")
        // The lazy watcher is per instance, so repeat init calls skip registration once a receiver
        // is stored; it is stored before registering, even if registration then fails.
        if (pendantSwitchWatcher.receiver == null) {
            val service = PendantSwitchReceiver(serviceRef)
            pendantSwitchWatcher.receiver = service
            kotlin.runCatching {
                val filter = IntentFilter().apply {
                    addAction("com.nearme.themespace.action.PENDANT_SWITCH_CHANGE")
                }
                // From API 33 the flagged overload is used, and EXPORTED lets broadcasts sent by
                // other apps reach this receiver.
                if (Build.VERSION.SDK_INT >= 33) {
                    context.registerReceiver(service, filter, Context.RECEIVER_EXPORTED)
                } else {
                    context.registerReceiver(service, filter)
                }
            }.onFailure {
                logError("PendantSwitchWatcher", "watch error:${it.message}")
            }
        }
    }

    /**
     * Marks the switch on before resources load, then lets the transient callback confirm it on
     * onDone or clear it on onMessage. Each result is forwarded to the caller's callback on the
     * main thread.
     */
    override fun show(roleId: Int, callback: PendantCallback) {
        PendantOwner.setTransientCallbacks(object : PendantCallback {
            override fun onMessage(message: String?) {
                innerUpdateCachedSwitch(false)
                AppExecutors.runOnMain { callback.onMessage(message) }
            }

            override fun onDone() {
                innerUpdateCachedSwitch(true)
                AppExecutors.runOnMain { callback.onDone() }
            }

            override fun callKey(): String {
                return ""
            }

            override fun callOnce(): Boolean {
                return true
            }
        })
        innerUpdateCachedSwitch(true)
        WebContainerUtils.getResourceService().loadRoleResources(
            roleId, PendantShowCallback(roleId)
        )
    }

    /**
     * Copies the desktop, lock-screen and shake flags from the setting service into
     * PendantSettingsStore under fixed keys.
     */
    override fun syncSwitch() {
        val application = GlobalConfigManager.getApplicationInstance()
        val desktopSwitch = GlobalConfigManager.getSettingService().isDesktopEnable()
        val lockScreenSwitch = GlobalConfigManager.getSettingService().isLockscreenEnable()
        val shakePhoneSwitch = GlobalConfigManager.getSettingService().isSensorEnable()
        logDebug(
            "PendantSettingsUtil",
            "syncSwitch desktopSwitch:$desktopSwitch, lockScreenSwitch:$lockScreenSwitch, shakePhoneSwitch:$shakePhoneSwitch"
        )
        PendantSettingsStore.putBoolean(application, "desktop_switch", desktopSwitch)
        PendantSettingsStore.putBoolean(application, "lock_screen_switch", lockScreenSwitch)
        PendantSettingsStore.putBoolean(application, "shake_phone_switch", shakePhoneSwitch)
    }

    override fun syncUserId(userId: String) {
        val application = GlobalConfigManager.getApplicationInstance()
        PendantSettingsStore.putString(application, "key_user_id", userId)
    }

    /**
     * Example: if the last write was at t=100000 and this call comes at t=105000, timeDiff is
     * 5000, which is not above 10000, so the value is dropped. A call at t=111000 would be
     * applied. Because of abs, a backward clock jump of more than 10 s also passes.
     */
    override fun updateCachedPendantSwitch(result: Boolean) {
        val timeDiff = System.currentTimeMillis() - lastUpdateSwitchTime
        logMessage(TAG, "last update switch time offset:$timeDiff")

        if (abs(timeDiff) > UPDATE_SWITCH_OFFSET) {
            innerUpdateCachedSwitch(result)
        } else {
            logWarning(TAG, "频繁刷新")
        }
    }

    override fun updateOverlayPermission(result: Boolean) {
        cachedOverlayPermission = result
        logMessage(TAG, "updateOverlayPermission result: $result")
    }

    /**
     * Offloads the resource update to the IO executor and returns at once.
     */
    override fun updateResource(roleId: Int, roleConfig: RoleConfig) {
        AppExecutors.launchIO {
            updateResource(
                roleId, roleConfig
            )
        }
    }

    /**
     * Wrapper handed to the receiver so it can reach this instance for refreshes.
     */
    class ServiceRef(val impl: PendantServiceImpl)
}
