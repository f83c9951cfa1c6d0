/*
 * Reacts to pendant gestures and position changes by vibrating, playing named actions and
 * refreshing RuleManager, and owns the tap menu's lifecycle. onReady builds a MenuWindow with a
 * fresh PendantTaskImpl and a MenuListener. Closing the menu, or the next onReady, runs
 * resetState, which cancels that task's coroutines and hides the window. onResult saves the new
 * position to shared preferences before it picks an edge action.
 */
package com.aldetro.interactive.pendant.impl

import android.util.Log
import com.oplus.nearx.track.internal.remoteconfig.GlobalConfigManager
import com.aldetro.interactive.account.repo.WebInsetsHelper.logError
import com.aldetro.interactive.account.repo.WebInsetsHelper.logInfo
import com.aldetro.interactive.pendant.data.PendantViewData
import com.aldetro.interactive.pendant.manager.MenuWindow
import com.aldetro.interactive.pendant.manager.PendantStateManager
import com.aldetro.interactive.pendant.manager.PendantWindowManager
import kotlinx.coroutines.cancel
import app.pendant.PendantListener
import app.pendant.Priority
import app.pendant.Vibrator2
import app.pendant3.MenuListener
import platform.PlatformApiProvider
import app.pendant2.PendantPrefs
import rules.RuleManager

/**
 * 桌宠交互逻辑实现
 */
class PendantViewListenerImpl(private val manager:PendantWindowManager) : PendantListener {
    private val systemApi by lazy {
        PlatformApiProvider.get<Vibrator2>()
    }
    /**
     * Set by onPause and cleared only by onError; while it is set, onClose skips its vibration.
     */
    private var active = false
    private var viewManager:MenuWindow? = null
    var dismissCallback: MenuListener? = null
    private var taskImpl:PendantTaskImpl? = null

    override fun onPause() {
        active = true
        Vibrator2.VibratorCompat.triggerVibration(systemApi)
    }

    override fun onStart() {
        RuleManager.refresh()
        playAction("action_combo_click", Priority.Low.INSTANCE)
    }

    override fun onStop() {
        manager.cancelTimerTask()
    }

    override fun onResume() {
        manager.cancelTimerTask()
    }

    override fun onCancel() {
        Vibrator2.VibratorCompat.triggerVibration(systemApi)
        playAction("action_double_click", Priority.Low.INSTANCE)
        RuleManager.refresh()
    }

    override fun onClose() {
        RuleManager.refresh()
        if (!active) {
            Vibrator2.VibratorCompat.triggerVibration(systemApi)
        }
        manager.cancelTimerTask()
        playAction("action_drag", Priority.High.INSTANCE)
    }

    override fun onReady() {
        Vibrator2.VibratorCompat.triggerVibration(systemApi)
        playAction("action_click", Priority.Low.INSTANCE)
        val roleId = manager.showInfo?.roleId ?: 0
        PendantStateManager.getInstance().createStatEmitter("aipets_view")?.let { event ->
            event.params["page_id"] = "screen_widget"
            event.params["module_id"] = "mod_screen_widget_menu"
            event.putRoleId(roleId)
            event.fire()
        }
        // Tears down any menu still open from an earlier onReady before a new one is built, so at
        // most one MenuWindow and one task scope exist at a time.
        resetState()
        // 显示菜单
        dismissCallback = object : MenuListener {
            override fun onMenuOpened() {
                logInfo(platform.PlatformApiProvider2.tagPrefix, "PendantViewListenerImpl", "onShowAnimationComplete")
            }

            override fun onMenuClosed() {
                logInfo(platform.PlatformApiProvider2.tagPrefix, "PendantViewListenerImpl", "onHideAnimationComplete")
                // When the menu closes, its task scope and window references are dropped and
                // RuleManager is released; later onReady and onResult calls refresh it again.
                resetState()
                RuleManager.release()
            }
        }
        taskImpl = PendantTaskImpl(manager.showInfo?.roleId?:0)
        val menuWindow = MenuWindow(GlobalConfigManager.requirePluginContext(), taskImpl, dismissCallback)
        viewManager = menuWindow
        // The menu is anchored at the pendant's centre point; the edge location is an empty string
        // when the view or its holder is null.
        menuWindow.showAtAnchor(manager.getCenterPoint().x, manager.getCenterPoint().y, manager.pendantView?.screenHolder?.edgeLocation?:"")
        RuleManager.refresh()
    }

    override fun onError() {
        active = false
    }

    override fun onResult(x: Int, y: Int, result: String) {
        logInfo(platform.PlatformApiProvider2.tagPrefix, "PendantViewListenerImpl", "onPositionChanged $result x:$x, y:$y")
        val data = PendantViewData(x, y)
        // Saving the position is best-effort: any failure in JSON conversion or preferences is
        // logged, and the edge handling below still runs.
        runCatching {
            platform.PlatformApiProvider2.toJson(data)?.let { json ->
                if (PendantPrefs.prefs == null) {
                    PendantPrefs.prefs = GlobalConfigManager.getApplicationInstance().getSharedPreferences("pendant_prefs", 0)
                }
                PendantPrefs.prefs!!.edit().putString("KEY_PENDANT_VIEW_DATA", json).apply()
            }
        }.exceptionOrNull()?.let {
            logError(platform.PlatformApiProvider2.tagPrefix, "PendantResourceHelper", "updatePendantViewData error:$it")
        }
        // Any result other than "not_in_edge" is used directly as an action name and played at
        // High priority; "not_in_edge" only refreshes rules.
        if (result != "not_in_edge") {
            playAction(result, Priority.High.INSTANCE)
        } else {
            RuleManager.refresh()
        }
    }

    /**
     * Cancelling the task scope stops pending launches from the old menu. It can be called when no
     * menu exists, because each step tolerates null.
     */
    fun resetState() {
        dismissCallback = null
        taskImpl?.scope?.cancel()
        taskImpl = null
        viewManager?.hide()
        viewManager = null
    }

    private fun playAction(action: String, priority: Priority) {
        // Play info comes from the current show. When showInfo is null or has no entry for the
        // action, playFallback gets the action name instead.
        val playInfo = manager.showInfo?.getCurrentActionPlayInfo(action)
        if (playInfo != null) {
            manager.play(playInfo, priority, {})
        } else {
            Log.w(platform.PlatformApiProvider2.tagPrefix + "PendantViewListenerImpl", "action${action} ,not found play info")
            manager.playFallback(action)
        }
    }
}
