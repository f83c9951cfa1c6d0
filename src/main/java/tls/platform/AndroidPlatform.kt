/*
 * Implements OkHttp's socket adapter over Android's SSLSockets API. It recognizes supported
 * sockets, reads the negotiated ALPN protocol, and on configuration turns on session tickets and
 * sets the ALPN protocol list. Whether it is usable is decided by OkHttp's Android10SocketAdapter
 * check.
 */
package tls.platform

import android.annotation.SuppressLint
import android.net.ssl.SSLSockets
import java.io.IOException
import javax.net.ssl.SSLSocket
import okhttp3.Protocol
import okhttp3.internal.platform.Platform.Companion as AlpnSupport
import okhttp3.internal.platform.android.Android10SocketAdapter
import okhttp3.internal.platform.android.SocketAdapter as Platform

/**
 * Platform backed by Android's [SSLSockets] API.
 */
@SuppressLint("NewApi")
class AndroidPlatform : Platform {
    override fun matchesSocket(socket: SSLSocket): Boolean {
        return SSLSockets.isSupportedSocket(socket)
    }

    @SuppressLint("NewApi")
    override fun getSelectedProtocol(socket: SSLSocket): String? {
        // An absent or empty negotiated protocol is returned as null, so callers see a single
        // "none" value.
        val protocol = socket.applicationProtocol
        return if (protocol === null || protocol == "") null else protocol
    }

    override fun isSupported(): Boolean {
        return Android10SocketAdapter.isSupported()
    }

    @SuppressLint("NewApi")
    override fun configureTlsExtensions(socket: SSLSocket, hostname: String?, protocols: List<Protocol>) {
        try {
            // Session tickets are enabled before ALPN is set. An IllegalArgumentException from
            // either step becomes an IOException.
            SSLSockets.setUseSessionTickets(socket, true)
            // The parameters are read, changed and written back, because changing the returned
            // SSLParameters object does not change the socket until it is set again.
            val sslParameters = socket.sslParameters
            sslParameters.applicationProtocols = AlpnSupport.alpnProtocolNames(protocols).toTypedArray()
            socket.sslParameters = sslParameters
        } catch (e: IllegalArgumentException) {
            throw IOException("Android internal error", e)
        }
    }

}
