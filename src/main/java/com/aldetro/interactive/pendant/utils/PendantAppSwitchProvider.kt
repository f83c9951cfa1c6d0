/*
 * Holds the state flow that the app-switch observers write into and registers the Oplus observer
 * with OplusAppSwitchManager for a given service. Registration passes a config listing the package
 * names and the class names to watch, and unregistering passes the same lazily created observer
 * instance so it matches the one registered.
 */
package com.aldetro.interactive.pendant.utils

import com.oplus.app.OplusAppSwitchConfig
import com.oplus.app.OplusAppSwitchManager
import com.aldetro.interactive.pendant.service.PendantService

import kotlinx.coroutines.flow.MutableStateFlow

import model.LifecycleEvent

object PendantAppSwitchProvider {
    /**
     * Starts at LifecycleEvent.Initial until the first callback arrives.
     */
    internal var switchState = MutableStateFlow<LifecycleEvent>(LifecycleEvent.Initial)
    private val mSwitchObserver = lazy { ColorAppSwitchObserver() }
    private val oplusObserver = lazy { OplusAppSwitchObserver() }

    var registered = false

    fun registerObserver(service: PendantService, pkg: Array<String>, cls: Array<String>) {
        OplusAppSwitchManager.getInstance().registerAppSwitchObserver(
            service,
            oplusObserver.value,
            OplusAppSwitchConfig().apply {
                // Package names go in under config type 1 and class names under type 2.
                addAppConfig(1, listOf(*pkg))
                addAppConfig(2, listOf(*cls))
            }
        )
    }

    /**
     * If registerObserver was never called, reading the lazy value here creates the observer only
     * to unregister it.
     */
    fun unregisterObserver(service: PendantService) {
        OplusAppSwitchManager.getInstance().unregisterAppSwitchObserver(
            service,
            oplusObserver.value
        )
    }
}
