/*
 * Wraps a factory so the real socket adapter is built only when the first matching socket arrives.
 * After that, the cached delegate handles protocol reads and TLS configuration. Until a delegate
 * exists, those calls return null or do nothing.
 */
package tls.platform

import javax.net.ssl.SSLSocket
import okhttp3.Protocol
import okhttp3.internal.platform.android.SocketAdapter as Platform

/**
 * Trivial [Platform] that just delegates to another one, created lazily by its [Factory].
 */
class DelegatingPlatform(val factory: Factory) : Platform {
    /**
     * Null until getDelegate sees a socket the factory matches, and never reset after that.
     */
    var delegate: Platform? = null

    override fun matchesSocket(socket: SSLSocket): Boolean {
        return factory.matches(socket)
    }

    override fun getSelectedProtocol(socket: SSLSocket): String? {
        return getDelegate(socket)?.getSelectedProtocol(socket)
    }

    /**
     * Always reports support. Real availability is left to the factory's matches check.
     */
    override fun isSupported(): Boolean {
        return true
    }

    override fun configureTlsExtensions(socket: SSLSocket, hostname: String?, protocols: List<Protocol>) {
        getDelegate(socket)?.configureTlsExtensions(socket, hostname, protocols)
    }

    /**
     * Synchronized so that concurrent first calls create only one delegate. Once the delegate is
     * set, it is returned for any socket without asking the factory again.
     */
    @Synchronized
    fun getDelegate(socket: SSLSocket): Platform? {
        if (delegate == null && factory.matches(socket)) {
            delegate = factory.createDelegate(socket)
        }
        return delegate
    }

    /**
     * matches decides whether a socket is handled, and createDelegate builds the adapter once a
     * socket matches.
     */
    interface Factory {
        fun matches(socket: SSLSocket): Boolean
        fun createDelegate(socket: SSLSocket): Platform
    }
}
