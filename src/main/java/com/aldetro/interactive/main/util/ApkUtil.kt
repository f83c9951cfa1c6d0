/*
 * Computes the MD5 of a file on the IO dispatcher and returns it as lowercase hex, or null when
 * the file is missing or reading fails.
 */
package com.aldetro.interactive.main.util

import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.security.MessageDigest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.intent.UrlJumpHandler

object ApkUtil {

    /**
     * 计算 APK 文件的 MD5
     */
    suspend fun calculateApkMd5(file: File): String? = withContext(Dispatchers.IO) {
        if (!file.exists()) {
            UrlJumpHandler.logWarning(TAG, "calculateApkMd5 file not found: ${file.path}")
            return@withContext null
        }

        // Any exception from creating the digest or reading the file is logged and turned into a
        // null result instead of propagating.
        runCatching {
            MessageDigest.getInstance("MD5").let { digest ->
                BufferedInputStream(FileInputStream(file), 8192).use { input ->
                    val buffer = ByteArray(8192)
                    var read = input.read(buffer)
                    // Reads 8192-byte chunks until read returns -1; only the bytes actually read
                    // in each pass go to the digest, so a short final chunk is not padded.
                    while (read != -1) {
                        digest.update(buffer, 0, read)
                        read = input.read(buffer)
                    }
                }
                // The 16-byte digest becomes 32 hex characters; a byte of -1 is formatted as "ff"
                // and a byte of 10 as "0a".
                digest.digest().joinToString("") { "%02x".format(it) }
            }
        }.onFailure {
            UrlJumpHandler.logErrorWithThrowable(TAG, "calculateApkMd5 failed: ${file.path}", it)
        }.getOrNull()
    }
}

private const val TAG = "ApkUtil"
