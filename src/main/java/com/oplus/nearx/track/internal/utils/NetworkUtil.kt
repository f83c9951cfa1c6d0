/*
 * Answers network questions from the capabilities of the currently active network, queried afresh
 * on every call. No active network, a missing service or any exception yields null capabilities.
 * That null makes the two checks false and the type "UNKNOWN".
 */
package com.oplus.nearx.track.internal.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

/**
 * The device's current network as the upload code needs it.
 */
object NetworkUtil {
    /**
     * Catches, among others, the SecurityException thrown without ACCESS_NETWORK_STATE.
     */
    private fun capabilities(context: Context): NetworkCapabilities? = try {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        manager?.getNetworkCapabilities(manager.activeNetwork)
    } catch (e: Exception) {
        null
    }

    /**
     * Means the network claims internet capability, not that it is validated.
     */
    @JvmStatic
    fun isNetworkConnected(context: Context): Boolean =
        capabilities(context)?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true

    @JvmStatic
    fun isWifiConnected(context: Context): Boolean =
        capabilities(context)?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true

    /** "WIFI", "MOBILE", "ETHERNET", "OTHER", or "UNKNOWN" with no connection. */
    @JvmStatic
    fun getNetworkType(context: Context): String {
        val caps = capabilities(context) ?: return "UNKNOWN"
        // The order decides ties: a network with both Wi-Fi and cellular transports is reported as
        // "WIFI".
        return when {
            caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "WIFI"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "MOBILE"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ETHERNET"
            else -> "OTHER"
        }
    }
}
