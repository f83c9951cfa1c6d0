package com.aldetro.interactive

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/** The device's active network on [context] is Wi-Fi with internet; returns its capabilities. */
fun wifiOnline(context: Context): NetworkCapabilities = online(context, NetworkCapabilities.TRANSPORT_WIFI)

/** The device switches to [transport] with internet, and the app's network callbacks hear it. */
fun connectTo(transport: Int) {
    val app = RuntimeEnvironment.getApplication()
    val cm = app.getSystemService(ConnectivityManager::class.java)
    val caps = online(app, transport)
    shadowOf(cm).networkCallbacks.forEach { it.onCapabilitiesChanged(cm.activeNetwork!!, caps) }
}

private fun online(context: Context, transport: Int): NetworkCapabilities {
    val cm = context.getSystemService(ConnectivityManager::class.java)
    val caps = ShadowNetworkCapabilities.newInstance()
    shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    shadowOf(caps).addTransportType(transport)
    shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    return caps
}
