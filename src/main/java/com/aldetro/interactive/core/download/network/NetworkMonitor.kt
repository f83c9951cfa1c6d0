package com.aldetro.interactive.core.download.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import app.intent.UrlJumpHandler
import download2.NetworkStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/**
 * Monitors network connectivity changes.
 *
 * Provides real-time network status updates via ConnectivityManager callbacks.
 */
class NetworkMonitor(context: Context) {

    @JvmField
    val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /**
     * Get current network status.
     */
    fun currentStatus(): NetworkStatus {
        // Any exception from ConnectivityManager is logged and turned into UNKNOWN, so callers
        // always get a status instead of a throw.
        return try {
            // Having no active network and having no capabilities both count as DISCONNECTED.
            val network = connectivityManager.activeNetwork
                ?: return NetworkStatus.DISCONNECTED

            val capabilities = connectivityManager.getNetworkCapabilities(network)
                ?: return NetworkStatus.DISCONNECTED

            // Wi-Fi is checked before cellular, so a network with both transports reports WIFI.
            // CONNECTED covers only other transports that have internet.
            when {
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ->
                    NetworkStatus.WIFI

                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ->
                    NetworkStatus.MOBILE

                capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) ->
                    NetworkStatus.CONNECTED

                else -> NetworkStatus.UNKNOWN
            }
        } catch (e: Exception) {
            UrlJumpHandler.logError("NetworkMonitor", "Failed to get network status", e)
            NetworkStatus.UNKNOWN
        }
    }

    /**
     * Status changes as a flow: the current status first, then one value per callback. The
     * callback is unregistered when the collector stops.
     */
    fun observeNetworkStatus(): Flow<NetworkStatus> = callbackFlow {
        observeNetworkStatusLoop(this@NetworkMonitor)
    }
}
