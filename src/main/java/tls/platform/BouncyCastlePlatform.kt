/*
 * Adapter for BouncyCastle JSSE sockets within OkHttp's socket adapter interface. It reads the
 * negotiated ALPN protocol by casting to BCSSLSocket and reports whether BouncyCastle is available
 * through OkHttp's own check. Its factory is meant for DelegatingPlatform, which creates a
 * BouncyCastlePlatform only when the factory matches a socket.
 */
package tls.platform

import javax.net.ssl.SSLSocket
import okhttp3.Protocol
import org.bouncycastle.jsse.BCSSLSocket
import okhttp3.internal.platform.Platform.Companion as AlpnSupport
import okhttp3.internal.platform.BouncyCastlePlatform as BouncyCastleSupport
import okhttp3.internal.platform.android.SocketAdapter as Platform

class BouncyCastlePlatform : Platform {
    override fun matchesSocket(socket: SSLSocket): Boolean {
        return false
    }

    override fun getSelectedProtocol(socket: SSLSocket): String? {
        // The cast requires a BCSSLSocket; any other socket type throws ClassCastException. Null
        // and empty protocols both come back as null.
        val protocol = (socket as BCSSLSocket).applicationProtocol
        return if (protocol == null || protocol == "") null else protocol
    }

    override fun isSupported(): Boolean {
        return BouncyCastleSupport.isSupported
    }

    /**
     * Works on the socket's parameters object: ALPN names are set on it and then it is written
     * back to the socket.
     */
    override fun configureTlsExtensions(socket: SSLSocket, hostname: String?, protocols: List<Protocol>) {
        if (matchesSocket(socket)) {
            val bcSocket = socket as BCSSLSocket
            val parameters = bcSocket.parameters
            parameters.applicationProtocols = AlpnSupport.alpnProtocolNames(protocols).toTypedArray()
            bcSocket.parameters = parameters
        }
    }

    companion object {
        @JvmField
        val FACTORY: DelegatingPlatform.Factory = object : DelegatingPlatform.Factory {
            override fun matches(socket: SSLSocket): Boolean {
                // The availability flag is read, but no socket is ever matched.
                BouncyCastleSupport.isSupported
                return false
            }

            // Creates a new adapter for each call. DelegatingPlatform calls this at most once and
            // keeps the result.
            override fun createDelegate(socket: SSLSocket): Platform {
                return BouncyCastlePlatform()
            }
        }
    }
}
