/*
 * Continues a partial download by requesting the bytes from the temp file's current length onward
 * and passing the stream to copyStreamToFile. If the file already holds totalSize bytes, the task
 * is completed without any request.
 */
package com.aldetro.interactive.core.download.task

import download2.DownloadTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request
import java.io.File
import java.io.IOException

suspend fun DownloadTaskExecutor.ResumeDownloadCoroutine(totalSize: Long, downloadTask: DownloadTask, tempFile: File) = withContext(Dispatchers.IO) {
    val currentSize = tempFile.length()
    // With totalSize 1000 and a 1000-byte temp file, the task completes at once.
    if (currentSize >= totalSize) {
        this@ResumeDownloadCoroutine.completeTask(downloadTask)
        return@withContext
    }

    val request = Request.Builder()
        .url(downloadTask.url)
        .addHeader("Range", "bytes=$currentSize-")
        .build()

    val response = this@ResumeDownloadCoroutine.httpClient.newCall(request).execute()

    if (!response.isSuccessful) {
        response.close()
        throw IOException("HTTP error: ${response.code}")
    }

    val responseBody = response.body ?: throw IOException("Response body is null")
    val inputStream = responseBody.source().inputStream()

    // On failure the response is closed before the stream.
    inputStream.use {
        try {
            // currentSize is passed as the start offset so that writing continues where the file
            // ends.
            this@ResumeDownloadCoroutine.copyStreamToFile(downloadTask, inputStream, tempFile, currentSize, totalSize)
        } catch (error: Throwable) {
            response.close()
            throw error
        }
    }
}
