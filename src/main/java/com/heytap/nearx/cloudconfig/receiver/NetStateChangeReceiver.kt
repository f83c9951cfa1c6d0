/*
 * Runs a cloud config update check each time a connectivity-change broadcast arrives while the
 * config reports a network.
 */
package com.heytap.nearx.cloudconfig.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import com.heytap.nearx.cloudconfig.CloudConfigCtrl
import com.heytap.nearx.cloudconfig.datasource.DirConfig

/**
 * Checks for config updates when the device gets a network again.
 */
class NetStateChangeReceiver(
    private val cloudConfig: CloudConfigCtrl,
    private val dirConfig: DirConfig
) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        // A null intent, or any other action, gives a null or different action and returns here
        // without checking.
        if (intent?.action != ConnectivityManager.CONNECTIVITY_ACTION) {
            return
        }
        if (cloudConfig.isNetworkAvailable()) {
            cloudConfig.checkUpdate()
        }
    }
}
