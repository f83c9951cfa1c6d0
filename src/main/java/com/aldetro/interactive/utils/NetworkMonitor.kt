package com.aldetro.interactive.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The app-wide network state. The application registers networkCallback with the system and sets
 * the first state; listeners and the flows follow each change.
 */
object NetworkMonitor {
    /**
     * 0 none, 1 Wi-Fi, 2 mobile, 3 other (see getNetworkType).
     */
    const val TYPE_NONE = 0
    const val TYPE_WIFI = 1
    const val TYPE_MOBILE = 2
    const val TYPE_OTHER = 3

    var connectivityManager: ConnectivityManager? = null

    val isConnected = MutableStateFlow(false)

    val networkType = MutableStateFlow(TYPE_NONE)

    val isMobileNet = MutableStateFlow(false)

    /**
     * Whether there is a network with internet access; the same state under the callers' names.
     */
    val networkAvailable: StateFlow<Boolean> get() = isConnected

    val networkState: StateFlow<Boolean> get() = isConnected

    val listeners: MutableList<NetworkListener> = CopyOnWriteArrayList()

    interface NetworkListener {
        fun onNetworkChanged(available: Boolean)
    }

    val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            checkNetwork(network)
        }

        override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
            update(capabilitiesType(networkCapabilities))
        }

        override fun onLost(network: Network) {
            // Another network may still be up, e.g. mobile data after Wi-Fi is gone.
            val active = connectivityManager?.activeNetwork
            if (active != null && active != network) {
                checkNetwork(active)
            } else {
                update(TYPE_NONE)
            }
        }
    }

    /**
     * Reads the state of [network] and publishes it.
     */
    fun checkNetwork(network: Network) {
        val capabilities = connectivityManager?.getNetworkCapabilities(network)
        update(if (capabilities == null) TYPE_NONE else capabilitiesType(capabilities))
    }

    fun getNetworkType(context: Context): Int {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return TYPE_NONE
        val network = manager.activeNetwork ?: return TYPE_NONE
        val capabilities = manager.getNetworkCapabilities(network) ?: return TYPE_NONE
        return capabilitiesType(capabilities)
    }

    fun isNetworkAvailable(context: Context): Boolean = getNetworkType(context) != TYPE_NONE

    fun isNetworkEnabled(context: Context): Boolean = isNetworkAvailable(context)

    fun isWifi(context: Context): Boolean = getNetworkType(context) == TYPE_WIFI

    fun isWifiConnected(context: Context): Boolean = isWifi(context)

    private fun capabilitiesType(capabilities: NetworkCapabilities): Int = when {
        !capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) -> TYPE_NONE
        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> TYPE_WIFI
        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> TYPE_MOBILE
        else -> TYPE_OTHER
    }

    private fun update(type: Int) {
        val available = type != TYPE_NONE
        // Listeners hear a change of availability and of type (e.g. Wi-Fi after mobile data).
        val changed = isConnected.value != available || networkType.value != type
        networkType.value = type
        isMobileNet.value = type == TYPE_MOBILE
        isConnected.value = available
        if (changed) {
            for (listener in listeners) {
                listener.onNetworkChanged(available)
            }
        }
    }
}
