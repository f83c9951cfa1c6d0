/*
 * Forwards ConnectivityManager callbacks into a NetworkStatus producer channel. Each callback
 * ignores the network it is given, re-reads the status from the monitor, logs it and offers it to
 * the channel.
 */
package com.aldetro.interactive.core.download.network

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import app.intent.UrlJumpHandler
import download2.NetworkStatus
import kotlinx.coroutines.channels.ProducerScope

class NetworkStateCallback(
    private val monitor: NetworkMonitor,
    private val producer: ProducerScope<NetworkStatus>
) : ConnectivityManager.NetworkCallback() {

    override fun onAvailable(network: Network) {
        val currentStatus = monitor.currentStatus()
        UrlJumpHandler.logDebug("NetworkMonitor", "Network available: $currentStatus")
        // trySend never suspends the callback thread; if the channel is full or closed, the value
        // is dropped.
        producer.trySend(currentStatus)
    }

    override fun onCapabilitiesChanged(
        network: Network,
        networkCapabilities: NetworkCapabilities
    ) {
        val currentStatus = monitor.currentStatus()
        UrlJumpHandler.logDebug("NetworkMonitor", "Network capabilities changed: $currentStatus")
        producer.trySend(currentStatus)
    }

    override fun onLost(network: Network) {
        // The active network may already be another one, so this need not send DISCONNECTED.
        val currentStatus = monitor.currentStatus()
        UrlJumpHandler.logDebug("NetworkMonitor", "Network lost: $currentStatus")
        producer.trySend(currentStatus)
    }
}
