/*
 * Downloads a file from its first byte with a plain GET on the IO dispatcher and passes the body
 * stream to copyStreamToFile at offset 0.
 */
package com.aldetro.interactive.core.download.task

import download2.DownloadTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request
import java.io.File
import java.io.IOException

suspend fun DownloadTaskExecutor.StartNewDownloadCoroutine(totalSize: Long, downloadTask: DownloadTask, tempFile: File) = withContext(Dispatchers.IO) {
    val request = Request.Builder()
        .url(downloadTask.url)
        .build()

    val response = this@StartNewDownloadCoroutine.httpClient.newCall(request).execute()

    if (!response.isSuccessful) {
        response.close()
        throw IOException("HTTP error: ${response.code}")
    }

    val responseBody = response.body ?: throw IOException("Response body is null")
    val inputStream = responseBody.source().inputStream()

    try {
        // The offset is 0 because nothing has been written yet.
        this@StartNewDownloadCoroutine.copyStreamToFile(downloadTask, inputStream, tempFile, 0L, totalSize)
    } finally {
        // This runs whether the copy succeeds or throws, so the stream and the response are closed
        // on both paths.
        inputStream.close()
        response.close()
    }
}
