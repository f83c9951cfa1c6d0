package com.oplus.nearx.track.internal.utils

import android.util.Base64
import java.nio.charset.Charset
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Reverses the encryption events are stored with: Base64 of a 16-byte IV followed by the
 * AES/CTR/NoPadding cipher text, under the app's key cut or zero-padded to 16 bytes.
 */
object AesUtils {
    @JvmField
    val CHARSET_UTF_8: Charset = Charsets.UTF_8

    /** encryptType 0 means the data is stored as plain text. */
    const val ENCRYPT_TYPE_NONE = 0

    /**
     * The plain text of [data], or null when it cannot be decrypted.
     */
    @JvmStatic
    fun decrypt(encryptType: Int, data: String, key: String): String? {
        if (encryptType == ENCRYPT_TYPE_NONE) {
            return data
        }
        if (data.isEmpty() || key.isEmpty()) {
            return null
        }
        return try {
            val bytes = Base64.decode(data, Base64.NO_WRAP)
            if (bytes.size < 16) {
                return null
            }
            val keyBytes = key.toByteArray(CHARSET_UTF_8)
            val keyArray = ByteArray(16)
            var index = 0
            while (index < keyBytes.size && index < 16) {
                keyArray[index] = keyBytes[index]
                index++
            }
            val cipher = Cipher.getInstance("AES/CTR/NoPadding")
            cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(keyArray, "AES"), IvParameterSpec(bytes, 0, 16))
            String(cipher.doFinal(bytes, 16, bytes.size - 16), CHARSET_UTF_8)
        } catch (e: Exception) {
            TrackUtils.logger.e("AESUtils", "decrypt: error=$e")
            null
        }
    }
}
