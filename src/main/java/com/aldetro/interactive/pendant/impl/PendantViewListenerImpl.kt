package com.aldetro.interactive.pendant.impl

import android.util.Log
import com.oplus.nearx.track.internal.remoteconfig.s_2
import com.aldetro.interactive.account.repo.logError
import com.aldetro.interactive.account.repo.logInfo
import com.aldetro.interactive.pendant.data.PendantViewData
import com.aldetro.interactive.pendant.manager.MenuWindow
import com.aldetro.interactive.pendant.manager.PendantStateManager
import com.aldetro.interactive.pendant.manager.PendantWindowManager
import kotlinx.coroutines.cancel
import app.pendant.PendantListener
import app.pendant.Priority
import app.pendant.Vibrator2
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
     * Set in onPause and cleared in onError; onClose vibrates only while it is false.
     */
    private var active = false
    private var viewManager:MenuWindow? = null
    private var dismissCallback: (() -> Unit)? = null
    private var taskImpl:PendantTaskImpl? = null

    override fun onPause() {
        active = true
        systemApi.vibrateOnce()
    }

    override fun onStart() {
        RuleManager.refresh()
        playAction("action_combo_click", Priority.Low)
    }

    override fun onStop() {
        manager.cancelTimerTask()
    }

    override fun onResume() {
        manager.cancelTimerTask()
    }

    override fun onCancel() {
        systemApi.vibrateOnce()
        playAction("action_double_click", Priority.Low)
        RuleManager.refresh()
    }

    override fun onClose() {
        RuleManager.refresh()
        if (!active) {
            systemApi.vibrateOnce()
        }
        manager.cancelTimerTask()
        playAction("action_drag", Priority.High)
    }

    override fun onReady() {
        systemApi.vibrateOnce()
        playAction("action_click", Priority.Low)
        // Falls back to role 0 when nothing is shown.
        val roleId = manager.showInfo?.roleId ?: 0
        PendantStateManager.instance.createEvent("aipets_view")?.let { event ->
            event.params["page_id"] = "screen_widget"
            event.params["module_id"] = "mod_screen_widget_menu"
            event.putRoleId(roleId)
            event.report()
        }
        // Must run before dismissCallback is assigned below, because it clears that callback,
        // cancels the previous task scope and hides the old menu.
        resetState()
        // 显示菜单
        dismissCallback = {
            manager.onDismissInput()
        }
        taskImpl = PendantTaskImpl(manager.showInfo?.roleId?:0)
        val menuWindow = MenuWindow(s_2.E(), taskImpl, dismissCallback)
        viewManager = menuWindow
        // An empty edge location is passed when no view or holder is available.
        menuWindow.showAtAnchor(manager.getCenterPoint().x, manager.getCenterPoint().y, manager.getPendantView()?.screenHolder?.edgeLocation?:"")
        RuleManager.refresh()
    }

    override fun onError() {
        active = false
    }

    override fun onResult(x: Int, y: Int, result: String) {
        logInfo(PlatformApiProvider.tag, "PendantViewListenerImpl", "onPositionChanged $result x:$x, y:$y")
        val data = PendantViewData(x, y)
        // Saving the position is best effort: any failure is logged and the result is still
        // handled. A null JSON skips the save.
        runCatching {
            PlatformApiProvider.toJson(data)?.let { json ->
                if (PendantPrefs.sharedPreferences == null) {
                    // Opened on the first save and kept for later ones; mode 0 is private.
                    PendantPrefs.sharedPreferences = s_2.A().getSharedPreferences("pendant_prefs", 0)
                }
                PendantPrefs.sharedPreferences!!.edit().putString("KEY_PENDANT_VIEW_DATA", json).apply()
            }
        }.exceptionOrNull()?.let {
            logError(PlatformApiProvider.tag, "PendantResourceHelper", "updatePendantViewData error:$it")
        }
        // Any other result is itself used as the action name.
        if (result != "not_in_edge") {
            playAction(result, Priority.High)
        } else {
            RuleManager.refresh()
        }
    }

    private fun resetState() {
        dismissCallback = null
        taskImpl?.scope?.cancel()
        taskImpl = null
        viewManager?.hide()
        viewManager = null
    }

    private fun playAction(action: String, priority: Priority) {
        // Without show info or a matching entry, the manager's fallback for this action is played
        // instead.
        val playInfo = manager.showInfo?.getCurrentActionPlayInfo(action)
        if (playInfo != null) {
            manager.playAction(playInfo, priority, {})
        } else {
            Log.w(PlatformApiProvider.tag + "PendantViewListenerImpl", "action${action} ,not found play info")
            manager.playFallback(action)
        }
    }
}
