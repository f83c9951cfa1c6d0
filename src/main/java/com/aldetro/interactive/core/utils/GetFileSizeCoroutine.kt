/*
 * Resolves one http or https URL or local path to a FileSizeResult on the IO dispatcher. URLs go
 * to the HEAD-based lookup in FileSizeUtils, and anything else is read as a file path, with
 * failures returned as unsuccessful results rather than thrown.
 */
package com.aldetro.interactive.core.utils

import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 使用协程获取单个文件大小
 * @param url 文件URL
 * @return FileSizeResult 文件大小结果
 */
suspend fun getFileSizeCoroutine(url: String): FileSizeUtils.FileSizeResult = withContext(Dispatchers.IO) {
    try {
        // 检查 URL 是否是 HTTP/HTTPS
        if (url.startsWith("http://") || url.startsWith("https://")) {
            FileSizeUtils.getFileSize(url)
        } else {
            // Local file
            try {
                val file = File(url)
                // A missing path and a directory both give size -1 with the same error.
                if (file.exists() && file.isFile) {
                    FileSizeUtils.FileSizeResult(
                        url = url,
                        size = file.length(),
                        success = true,
                        error = null
                    )
                } else {
                    // 文件不存在
                    FileSizeUtils.FileSizeResult(
                        url = url,
                        size = -1L,
                        success = false,
                        error = "File does not exist or is not a file"
                    )
                }
            } catch (e: Exception) {
                // Exceptions thrown while checking the file, such as a SecurityException, are kept
                // as the error text.
                FileSizeUtils.FileSizeResult(
                    url = url,
                    size = -1L,
                    success = false,
                    error = e.message ?: "Failed to get local file size"
                )
            }
        }
    } catch (e: Exception) {
        FileSizeUtils.FileSizeResult(
            url = url,
            size = -1L,
            success = false,
            error = e.message ?: "Unknown error"
        )
    }
}
