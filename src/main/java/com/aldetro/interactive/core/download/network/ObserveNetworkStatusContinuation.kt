/*
 * Registers a NetworkStateCallback for internet-capable networks, sends the current status once,
 * then suspends in awaitClose until collection stops. The callback is unregistered only if it was
 * registered.
 */
package com.aldetro.interactive.core.download.network

import android.net.NetworkCapabilities
import android.net.NetworkRequest
import app.intent.UrlJumpHandler
import download2.NetworkStatus
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

suspend fun ProducerScope<NetworkStatus>.observeNetworkStatusLoop(monitor: NetworkMonitor) {
    val callback = NetworkStateCallback(monitor, this)
    val request = NetworkRequest.Builder()
        .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        .build()
    var registered = false
    try {
        monitor.connectivityManager.registerNetworkCallback(request, callback)
        registered = true
    } catch (e: Exception) {
        UrlJumpHandler.logError("NetworkMonitor", "Failed to register network callback", e)
    }
    trySend(monitor.currentStatus())
    awaitClose { if (registered) monitor.connectivityManager.unregisterNetworkCallback(callback) }
}
