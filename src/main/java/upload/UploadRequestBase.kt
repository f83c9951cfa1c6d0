package upload

import android.util.Base64
import com.oplus.nearx.track.internal.common.content.AppDataRegistry
import java.io.ByteArrayOutputStream
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.zip.GZIPOutputStream
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * What every upload request of an app needs: the app's key and secret from its registered
 * channel, and the body encoding and signing helpers.
 */
open class UploadRequestBase(val appId: Long) {

    fun getAppKey(): String = AppDataRegistry.getTracker(appId).appKey

    fun getAppSecret(): String = AppDataRegistry.getTracker(appId).appSecret

    companion object {
        /** The UTF-8 bytes of [text] gzipped; null for null text. */
        @JvmStatic
        fun gzipCompress(text: String?): ByteArray? {
            if (text == null) return null
            val out = ByteArrayOutputStream()
            GZIPOutputStream(out).use { it.write(text.toByteArray(Charsets.UTF_8)) }
            return out.toByteArray()
        }

        /**
         * [data] encrypted with AES/CBC/PKCS5Padding under [secret] (cut or zero-padded to 16
         * bytes) and a random IV: the cipher bytes and the Base64 IV. With no secret or no data
         * the data goes as it is and the IV is "".
         */
        @JvmStatic
        fun encryptAes(secret: String, data: ByteArray?): Pair<ByteArray?, String> {
            if (secret.isEmpty() || data == null) {
                return Pair(data, "")
            }
            return try {
                val keyBytes = ByteArray(16)
                val secretBytes = secret.toByteArray(Charsets.UTF_8)
                System.arraycopy(secretBytes, 0, keyBytes, 0, minOf(16, secretBytes.size))
                val iv = ByteArray(16).also { SecureRandom().nextBytes(it) }
                val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
                cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(keyBytes, "AES"), IvParameterSpec(iv))
                Pair(cipher.doFinal(data), Base64.encodeToString(iv, Base64.NO_WRAP))
            } catch (e: Exception) {
                Pair(null, "")
            }
        }

        /** "k1=v1&k2=v2" with the keys in ascending order. */
        @JvmStatic
        fun toSortedQuery(params: Map<String, String>): String =
            params.toSortedMap().entries.joinToString("&") { it.key + "=" + it.value }

        @JvmStatic
        fun concatBytes(first: ByteArray, second: ByteArray): ByteArray = first + second

        /** Lower-case hex SHA-256 of [data], null if the digest is missing. */
        @JvmStatic
        fun sha256Hex(data: ByteArray): String? = try {
            MessageDigest.getInstance("SHA-256").digest(data).joinToString("") { "%02x".format(it) }
        } catch (e: Exception) {
            null
        }
    }
}
