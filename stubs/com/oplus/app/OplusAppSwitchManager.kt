// Stand-in for the Oplus OS SDK class com.oplus.app.OplusAppSwitchManager (system app-switch API,
// not available off-device). It keeps the registered observers with their watch config; off an
// Oplus system nothing reports app switches by itself: reportAppEnter is what the system does when
// an app comes to the front, and tells the observers that watch it.
package com.oplus.app

import android.content.Context

class OplusAppSwitchManager private constructor() {

    interface OnAppSwitchObserver {
        fun onAppEnter(info: OplusAppEnterInfo?)
        fun onAppExit(info: OplusAppExitInfo?)
        fun onActivityEnter(info: OplusAppEnterInfo?)
        fun onActivityExit(info: OplusAppExitInfo?)
    }

    private val observers = LinkedHashMap<OnAppSwitchObserver, OplusAppSwitchConfig>()

    @Synchronized
    fun registerAppSwitchObserver(context: Context, observer: OnAppSwitchObserver, config: OplusAppSwitchConfig): Boolean {
        observers[observer] = config
        return true
    }

    @Synchronized
    fun unregisterAppSwitchObserver(context: Context, observer: OnAppSwitchObserver): Boolean =
        observers.remove(observer) != null

    /** The system's report that [targetName] (a package or activity) came to the front. */
    @Synchronized
    fun reportAppEnter(targetName: String) {
        val info = OplusAppEnterInfo().also { it.targetName = targetName }
        observers.filterValues { c -> c.configs.values.any { targetName in it } }.keys.forEach { it.onAppEnter(info) }
    }

    companion object {
        private val INSTANCE = OplusAppSwitchManager()

        @JvmStatic
        fun getInstance(): OplusAppSwitchManager = INSTANCE
    }
}
