/*
 * Adapter for Conscrypt-backed TLS sockets within OkHttp's socket adapter interface. Socket
 * matching uses Conscrypt.isConscrypt, and both reading and configuring the protocol do nothing
 * for other sockets. Configuring enables session tickets and sets the ALPN list through
 * Conscrypt's static helpers. Its factory lets DelegatingPlatform create the adapter lazily, and
 * only when Conscrypt is available and the socket is a Conscrypt socket.
 */
package tls.platform

import javax.net.ssl.SSLSocket
import okhttp3.Protocol
import org.conscrypt.Conscrypt
import okhttp3.internal.platform.Platform.Companion as AlpnSupport
import okhttp3.internal.platform.ConscryptPlatform as ConscryptSupport
import okhttp3.internal.platform.android.SocketAdapter as Platform

class ConscryptPlatform : Platform {
    override fun matchesSocket(socket: SSLSocket): Boolean {
        return Conscrypt.isConscrypt(socket)
    }

    /**
     * Returns null for non-Conscrypt sockets instead of calling into Conscrypt.
     */
    override fun getSelectedProtocol(socket: SSLSocket): String? =
        if (matchesSocket(socket)) Conscrypt.getApplicationProtocol(socket) else null

    override fun isSupported(): Boolean {
        return ConscryptSupport.isSupported
    }

    override fun configureTlsExtensions(socket: SSLSocket, hostname: String?, protocols: List<Protocol>) {
        if (matchesSocket(socket)) {
            Conscrypt.setUseSessionTickets(socket, true)
            // ALPN names come from OkHttp's conversion of the Protocol list to strings.
            Conscrypt.setApplicationProtocols(
                socket,
                AlpnSupport.alpnProtocolNames(protocols).toTypedArray()
            )
        }
    }

    companion object {
        @JvmField
        val FACTORY: DelegatingPlatform.Factory = object : DelegatingPlatform.Factory {
            override fun matches(socket: SSLSocket): Boolean {
                // The availability check comes first, so isConscrypt is only called when OkHttp
                // reports Conscrypt support.
                return ConscryptSupport.isSupported && Conscrypt.isConscrypt(socket)
            }

            override fun createDelegate(socket: SSLSocket): Platform {
                return ConscryptPlatform()
            }
        }
    }
}
