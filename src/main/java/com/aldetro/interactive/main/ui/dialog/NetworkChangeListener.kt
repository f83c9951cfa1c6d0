/*
 * Forwards network change events to the dialog's checkNetwork on the app scope, reading current
 * NetworkMonitor values instead of the callback's available argument.
 */
package com.aldetro.interactive.main.ui.dialog

import com.aldetro.interactive.utils.NetworkMonitor
import com.aldetro.interactive.utils.launchOnAppScope

internal class NetworkChangeListener(private val activity: ForceUpdateAppDialog) :
    NetworkMonitor.NetworkListener {
    override fun onNetworkChanged(available: Boolean) {
        launchOnAppScope {
            activity.checkNetwork(
                NetworkMonitor.networkAvailable.value,
                NetworkMonitor.isMobileNet.value
            )
        }
    }
}
