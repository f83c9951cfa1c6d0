/*
 * Sends a HEAD request on the IO dispatcher and reads the file's size and whether it accepts byte
 * ranges. A non-success answer yields 0 and false, and an exception is logged and then rethrown.
 */
package com.aldetro.interactive.core.download.task

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request
import app.intent.UrlJumpHandler

suspend fun DownloadTaskExecutor.FileInfoCoroutine(requestUrl: String): Pair<Long, Boolean> = withContext(Dispatchers.IO) {
    try {
        val request = Request.Builder()
            .url(requestUrl)
            .method("HEAD", null)
            .build()

        // execute() blocks the thread, which is why the call runs inside
        // withContext(Dispatchers.IO).
        val response = this@FileInfoCoroutine.httpClient.newCall(request).execute()
        // An error answer's headers describe its error page, not the file.
        if (!response.isSuccessful) {
            response.close()
            return@withContext 0L to false
        }
        // A missing or non-numeric Content-Length gives 0, the same value as a failed answer.
        val contentLength = response.header("Content-Length")?.toLongOrNull() ?: 0L
        // Only the exact, case-sensitive value "bytes" counts, so "none" or an absent header gives
        // false.
        val acceptsRanges = response.header("Accept-Ranges") == "bytes"

        response.close()
        return@withContext contentLength to acceptsRanges
    } catch (error: Exception) {
        UrlJumpHandler.logErrorWithThrowable("DownloadTaskExecutor", "Failed to get file info for $requestUrl", error)
        throw error
    }
}
