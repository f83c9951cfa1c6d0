package tls.platform

import javax.net.ssl.SSLSocket
import okhttp3.Protocol
import org.conscrypt.Conscrypt
import support.AlpnSupport
import support.ConscryptSupport

class ConscryptPlatform : Platform {
    override fun isSupported(socket: SSLSocket): Boolean {
        return Conscrypt.isConscrypt(socket)
    }

    /**
     * Sockets that are not Conscrypt sockets report no protocol instead of reaching Conscrypt's
     * calls.
     */
    override fun getSelectedProtocol(socket: SSLSocket): String? =
        if (isSupported(socket)) Conscrypt.getApplicationProtocol(socket) else null

    override fun isAvailable(): Boolean {
        return ConscryptSupport.isAvailable
    }

    override fun configureTls(socket: SSLSocket, hostname: String?, protocols: List<Protocol>) {
        // Other socket types are left untouched, so for them this call does nothing.
        if (isSupported(socket)) {
            Conscrypt.setUseSessionTickets(socket, true)
            Conscrypt.setApplicationProtocols(
                socket,
                AlpnSupport.protocolNames(protocols).toTypedArray()
            )
        }
    }

    companion object {
        @JvmField
        val FACTORY: DelegatingPlatform.Factory = object : DelegatingPlatform.Factory {
            override fun matches(socket: SSLSocket): Boolean {
                // Availability is checked first, so Conscrypt.isConscrypt is only reached when
                // ConscryptSupport reports the library present.
                return ConscryptSupport.isAvailable && Conscrypt.isConscrypt(socket)
            }

            override fun createDelegate(socket: SSLSocket): Platform {
                return ConscryptPlatform()
            }
        }
    }
}
