/*
 * Handles taps on the pendant menu by item name. Most items first send an "aipets_click" stat
 * event with the same page and module ids, the role id and a per-button id, and then act. Three
 * items launch with a map naming the page to enter, one sends a clean request through the
 * Vibrator2 service, and names that don't match do nothing. Launches run on scope, which the
 * menu's owner cancels when the menu is torn down.
 */
package com.aldetro.interactive.pendant.impl

import android.content.Context
import android.util.Log
import com.aldetro.interactive.pendant.manager.MenuItemListener
import com.aldetro.interactive.pendant.manager.PendantStateManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import app.pendant.Vibrator2
import platform.PlatformApiProvider

/**
 * 菜单CB
 */
class PendantTaskImpl(val roleId: Int) : MenuItemListener {

    /**
     * Resolved from PlatformApiProvider on first use, so a click that never needs it never looks
     * it up.
     */
    private val systemApi by lazy {
        PlatformApiProvider.get<Vibrator2>()
    }
    val appContext by lazy {
        PlatformApiProvider.get<Context>()
    }

    /**
     * The Main dispatcher runs launches on the UI thread, and SupervisorJob keeps one failed
     * launch from cancelling the others. PendantViewListenerImpl.resetState cancels this scope,
     * which drops any launch still pending.
     */
    val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    override fun onMenuItemClick(itemName: String) {
        Log.i(platform.PlatformApiProvider2.tagPrefix + "PendantTaskImpl", "onMenuItemClick: $itemName")
        when (itemName) {
            "setting" -> {
                // createStatEmitter may return null; then no event is sent, but the page launch
                // below still happens.
                PendantStateManager.getInstance().createStatEmitter("aipets_click")?.let { event ->
                    event.params["page_id"] = "screen_widget"
                    event.params["module_id"] = "mod_screen_widget_menu"
                    event.putRoleId(roleId)
                    event.params["button_id"] = "widget_menu_btn_setting"
                    event.fire()
                }
                val map = mapOf("enter_page" to "page_setting")
                scope.launch {
                    launchAI(map)
                }
            }

            "home" -> {
                PendantStateManager.getInstance().createStatEmitter("aipets_click")?.let { event ->
                    event.params["page_id"] = "screen_widget"
                    event.params["module_id"] = "mod_screen_widget_menu"
                    event.putRoleId(roleId)
                    event.params["button_id"] = "widget_menu_btn_home"
                    event.fire()
                }
                val map = mapOf("enter_page" to "page_small_room")
                scope.launch {
                    launchAI(map)
                }
            }

            "task" -> {
                PendantStateManager.getInstance().createStatEmitter("aipets_click")?.let { event ->
                    event.params["page_id"] = "screen_widget"
                    event.params["module_id"] = "mod_screen_widget_menu"
                    event.putRoleId(roleId)
                    event.params["button_id"] = "widget_menu_btn_task"
                    event.fire()
                }
                // Same entry page as "home", with launch_task_wall added as the string "true", not
                // a Boolean.
                val map = mapOf("enter_page" to "page_small_room", "launch_task_wall" to "true")
                scope.launch {
                    launchAI(map)
                }
            }

            "sleep" -> {

            }

            "clean" -> {
                PendantStateManager.getInstance().createStatEmitter("aipets_click")?.let { event ->
                    event.params["page_id"] = "screen_widget"
                    event.params["module_id"] = "mod_screen_widget_menu"
                    event.putRoleId(roleId)
                    event.params["button_id"] = "widget_menu_btn_clean"
                    event.fire()
                }
                // No page launch here; init is called with the application Context, and in
                // SystemApiImpl that sends a request to clean running apps.
                systemApi.init(appContext)
            }

            "perform" -> {

            }
        }
    }
}
