package com.oplus.nearx.track.internal.remoteconfig.control

import com.heytap.nearx.net.INetworkCallback
import com.oplus.nearx.track.internal.common.content.ContentConfig
import com.oplus.nearx.track.internal.utils.NetworkUtil

/**
 * Lets the remote config check for updates only while the device has a network.
 */
internal class ExecuteTaskContinuation : INetworkCallback {
    override fun isNetworkAvailable(): Boolean = NetworkUtil.isNetworkConnected(ContentConfig.context)
}
