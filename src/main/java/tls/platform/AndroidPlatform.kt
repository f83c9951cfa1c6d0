package tls.platform

import android.annotation.SuppressLint
import android.net.ssl.SSLSockets
import java.io.IOException
import javax.net.ssl.SSLSocket
import okhttp3.Protocol
import support.AlpnSupport

/**
 * Platform backed by Android's [SSLSockets] API.
 */
@SuppressLint("NewApi")
class AndroidPlatform : Platform {
    override fun isSupported(socket: SSLSocket): Boolean {
        return SSLSockets.isSupportedSocket(socket)
    }

    @SuppressLint("NewApi")
    override fun getSelectedProtocol(socket: SSLSocket): String? {
        val protocol = socket.applicationProtocol
        // An empty string also means no protocol was negotiated, so callers only ever see null for
        // that case.
        return if (protocol === null || protocol == "") null else protocol
    }

    override fun isAvailable(): Boolean {
        return AlpnSupport.isAvailable
    }

    @SuppressLint("NewApi")
    override fun configureTls(socket: SSLSocket, hostname: String?, protocols: List<Protocol>) {
        try {
            SSLSockets.setUseSessionTickets(socket, true)
            val sslParameters = socket.sslParameters
            // The parameters are read, edited and set back so that only the ALPN list changes and
            // the socket's other settings stay as they were.
            sslParameters.applicationProtocols = AlpnSupport.protocolNames(protocols).toTypedArray()
            socket.sslParameters = sslParameters
        } catch (e: IllegalArgumentException) {
            // An IllegalArgumentException from these platform calls surfaces as an IOException,
            // with the original kept as its cause.
            throw IOException("Android internal error", e)
        }
    }

}
