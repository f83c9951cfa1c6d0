/*
 * Formats byte counts as readable size strings and looks up remote file sizes with HTTP HEAD
 * requests, reporting each outcome as a FileSizeResult instead of throwing. getTotalFileSize fans
 * out through getFileSizesCoroutine and adds up only the successful sizes.
 */
package com.aldetro.interactive.core.utils

import android.annotation.SuppressLint
import java.net.HttpURLConnection
import java.net.URL

/**
 * 文件大小工具类
 */
object FileSizeUtils {

    @SuppressLint("DefaultLocale")
    fun formatFileSize(sizeBytes: Long): String {
        if (sizeBytes < 0) return "Unknown"

        val kb = 1024.0
        val mb = kb * 1024
        val gb = mb * 1024
        val tb = gb * 1024

        // The largest unit that fits wins: 1536 bytes is below mb but at least kb, so it prints
        // 1536/1024 as "1.50KB", with the default locale's decimal separator.
        return when {
            sizeBytes >= tb -> String.format("%.2fTB", sizeBytes / tb)
            sizeBytes >= gb -> String.format("%.2fGB", sizeBytes / gb)
            sizeBytes >= mb -> String.format("%.2fMB", sizeBytes / mb)
            sizeBytes >= kb -> String.format("%.2fKB", sizeBytes / kb)
            else -> "${sizeBytes}B"
        }
    }

    /**
     * 获取单个文件的大小（同步方法，建议在IO线程调用）
     * @param url 文件URL（支持http/https）
     * @return FileSizeResult 包含文件大小信息
     */
    fun getFileSize(url: String): FileSizeResult {
        // Declared outside the try so that finally can disconnect even when a later step throws.
        var connection: HttpURLConnection? = null
        return try {
            val urlObj = URL(url)
            connection = urlObj.openConnection() as HttpURLConnection
            // HEAD asks only for headers, so no body is downloaded just to read Content-Length.
            connection.requestMethod = "HEAD"
            connection.connectTimeout = 10000
            connection.readTimeout = 10000
            connection.connect()

            val contentLength = connection.getHeaderField("Content-Length")
            val responseCode = connection.responseCode
            // The status is checked before the header is used, so a 404 yields the error "HTTP
            // 404" even if a length was sent.
            if (responseCode !in 200..299) {
                FileSizeResult(url, -1L, false, "HTTP $responseCode")
            } else if (contentLength != null) {
                // A non-numeric header becomes -1, giving success false with a null error.
                val size = contentLength.toLongOrNull() ?: -1L
                FileSizeResult(url, size, size >= 0, null)
            } else {
                FileSizeResult(url, -1L, false, "Content-Length header not found")
            }
        } catch (e: Exception) {
            // A malformed URL or a scheme whose connection is not an HttpURLConnection also ends
            // up here.
            FileSizeResult(url, -1L, false, e.message ?: "Failed to get remote file size")
        } finally {
            connection?.disconnect()
        }
    }

    /**
     * Failed entries count as 0, so sizes 100, failed and 50 total 150.
     */
    suspend fun getTotalFileSize(urls: ArrayList<String>): Long {
        return getFileSizesCoroutine(urls)
            .sumOf { item -> if (item.success && item.size >= 0) item.size else 0L }
    }

    /**
     * 文件大小结果
     */
    data class FileSizeResult(
        val url: String,
        val size: Long,      // 文件大小（字节）
        val success: Boolean,
        val error: String?
    )
}
