/*
 * Lets OkHttp clean server certificate chains using Android's X509TrustManagerExtensions. The
 * chain is checked against a hostname, and the verified chain from that check is returned. A
 * validation failure is rethrown as SSLPeerUnverifiedException with the original error kept as its
 * cause. Equality depends only on the trust manager's identity.
 */
package tls.platform

import android.net.http.X509TrustManagerExtensions
import okhttp3.internal.tls.CertificateChainCleaner
import java.security.cert.Certificate
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import javax.net.ssl.SSLPeerUnverifiedException
import javax.net.ssl.X509TrustManager

/**
 * A chain cleaner for Android that validates certificate chains through
 * [X509TrustManagerExtensions].
 */
class AndroidCertificateChainCleaner(
    val trustManager: X509TrustManager,
    val extensions: X509TrustManagerExtensions
) : CertificateChainCleaner() {

    /**
     * Hands the chain to checkServerTrusted with auth type "RSA" and returns the chain that call
     * produces, not the input list.
     */
    override fun clean(chain: List<Certificate>, hostname: String): List<Certificate> {
        @Suppress("UNCHECKED_CAST")
        val certificates = (chain as List<X509Certificate>).toTypedArray()
        try {
            return extensions.checkServerTrusted(certificates, "RSA", hostname)
        } catch (e: CertificateException) {
            val exception = SSLPeerUnverifiedException(e.message)
            exception.initCause(e)
            throw exception
        }
    }

    /**
     * Two cleaners are equal only when they hold the same trust manager object. The extensions
     * field is ignored.
     */
    override fun equals(other: Any?): Boolean {
        return other is AndroidCertificateChainCleaner && other.trustManager === trustManager
    }

    /**
     * Uses the identity hash so it agrees with the reference comparison in equals.
     */
    override fun hashCode(): Int {
        return System.identityHashCode(trustManager)
    }
}
