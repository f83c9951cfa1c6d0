package shield

import java.security.MessageDigest

/**
 * Hash of a signing certificate: lower-case hex SHA-256 of its bytes, "" if the digest is missing.
 */
object SignatureHasher {
    @JvmStatic
    fun hash(certificate: ByteArray): String = try {
        MessageDigest.getInstance("SHA-256").digest(certificate).joinToString("") { "%02x".format(it) }
    } catch (e: Exception) {
        ""
    }
}
