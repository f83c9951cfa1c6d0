/*
 * Downloads a task's file to its local path and reports progress and completion. executeTask
 * prepares the parent directory, queries the remote size and range support, and marks the task as
 * downloading when a size is known. It then picks a resume or a fresh download. copyStreamToFile
 * writes the stream in 8 KB chunks, throttles, reports progress about once a second, checks an
 * optional checksum and then calls completeTask. Progress goes both to progressFlow for live
 * observers and to the repository.
 */
package com.aldetro.interactive.core.download.task

import app.intent.UrlJumpHandler
import com.aldetro.interactive.core.download.repository.TaskRepository
import download2.DownloadProgress
import download2.DownloadRequest
import download2.DownloadStatus
import download2.DownloadTask
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.security.MessageDigest
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import okhttp3.OkHttpClient

class DownloadTaskExecutor(
    private val repository: TaskRepository
) {

    /**
     * Each call made through this client gets 10-second connect, read and write timeouts.
     */
    internal val httpClient = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(10, TimeUnit.SECONDS)
        .writeTimeout(10, TimeUnit.SECONDS)
        .build()

    /**
     * With default settings there is no replay and no buffer. Emit returns at once when nobody
     * collects, but otherwise suspends the download loop until every collector takes the value;
     * late subscribers miss earlier progress.
     */
    internal val progressFlow = MutableSharedFlow<DownloadProgress>()

    /** 执行下载任务 */
    suspend fun executeTask(task: DownloadTask) {
        UrlJumpHandler.logMessage("DownloadTaskExecutor", "Executing task $task")

        // 确保目标目录存在
        val targetFile = File(task.filePath)
        // A path with no parent, such as a bare name like "a.zip", fails with an IOException
        // before any network call.
        val parentDir = targetFile.parentFile ?: run {
            UrlJumpHandler.logError("DownloadTaskExecutor", "Parent directory is null for file: ${task.filePath}")
            throw IOException("Invalid file path: ${task.filePath}")
        }

        if (!parentDir.exists()) {
            parentDir.mkdirs()
        }

        // 获取远程文件大小及是否支持断点续传
        val (fileSize, supportsRange) = FileInfoCoroutine(task.url)

        // A size of zero or less is treated as unknown, and the repository status is then not
        // moved to DOWNLOADING here.
        if (fileSize > 0) {

            updateFileSize(task.id, fileSize)
        }

        // Resuming needs both range support and a non-empty partial file; otherwise the download
        // starts from scratch.
        if (supportsRange && targetFile.exists() && targetFile.length() > 0) {
            // 断点续传
            UrlJumpHandler.logDebug("DownloadTaskExecutor", "Resuming download for task ${task.id}")
            ResumeDownloadCoroutine(fileSize, task, targetFile)
        } else {
            // 新下载
            UrlJumpHandler.logDebug("DownloadTaskExecutor", "Starting new download for task ${task.id}")
            StartNewDownloadCoroutine(fileSize, task, targetFile)
        }
    }

    /** 传输数据流 */
    internal suspend fun copyStreamToFile(
        task: DownloadTask,
        input: InputStream,
        targetFile: File,
        startByte: Long,
        totalSize: Long
    ) {
        // Append mode is used only when startByte is positive, so a resume extends the partial
        // file while a start at 0 truncates it.
        FileOutputStream(targetFile, startByte > 0).use { output ->
            val buffer = ByteArray(8192)
            var bytesDownloaded = startByte
            var lastUpdateTime = System.currentTimeMillis()
            var lastDownloadedBytes = startByte
            var bytesRead: Int

            try {
                while (input.read(buffer).also { bytesRead = it } != -1) {
                    // A paused or cancelled task's job stops here instead of writing on.
                    currentCoroutineContext().ensureActive()
                    output.write(buffer, 0, bytesRead)
                    bytesDownloaded += bytesRead

                    val currentTime = System.currentTimeMillis()
                    val timeDiff = currentTime - lastUpdateTime

                    // 每秒更新一次进度
                    if (timeDiff >= 1000) {
                        // Gives bytes per second over the elapsed window: 500000 bytes in 1250 ms
                        // gives 500000 * 1000 / 1250 = 400000. A download that finishes within the
                        // first second therefore emits no intermediate progress.
                        val speed = (bytesDownloaded - lastDownloadedBytes) * 1000 / timeDiff

                        emitProgress(
                            task = task,
                            bytesDownloaded = bytesDownloaded,
                            totalBytes = totalSize,
                            speed = speed
                        )

                        lastUpdateTime = currentTime
                        lastDownloadedBytes = bytesDownloaded
                    }

                    // 速度限制
                    if (task.speedLimit > 0) {
                        // The pause scales with the chunk just written: 8192 bytes with speedLimit
                        // 4096 gives 8192 * 1000 / 4096 - 1 = 1999 ms. Results of 0 or below skip
                        // the delay.
                        val delay = maxOf(0L, (bytesRead * 1000L / task.speedLimit) - 1)
                        if (delay > 0) delay(delay)
                    }
                }

                output.flush()

                // 校验文件完整性
                if (task.checksum != null && task.checksumType != DownloadRequest.NONE) {
                    // Runs after the flush, so the whole file on disk is hashed, including bytes
                    // kept from an earlier partial download.
                    if (calculateChecksum(targetFile, task.checksumType) != task.checksum) {
                        throw IOException("Checksum verification failed")
                    }
                }


                // fileSize comes from the real file length, while downloadedSize is the running
                // count that began at startByte.
                completeTask(task.copy(fileSize = targetFile.length(), downloadedSize = bytesDownloaded))
            } catch (e: Throwable) {
                // Catching Throwable also logs the cancellation raised by ensureActive as a
                // failure. Every error is rethrown to the caller.
                UrlJumpHandler.logErrorWithThrowable("DownloadTaskExecutor", "Failed to download task ${task.id}", e)
                throw e
            }
        }
    }

    /** 计算校验和 */
    private fun calculateChecksum(file: File, type: DownloadRequest): String {
        // Any other type, including NONE, throws; copyStreamToFile filters out NONE before calling
        // here.
        val algorithm = when (type) {
            DownloadRequest.MD5 -> "MD5"
            DownloadRequest.SHA1 -> "SHA-1"
            DownloadRequest.SHA256 -> "SHA-256"
            else -> throw IllegalArgumentException("Unsupported checksum type: $type")
        }

        val digest = MessageDigest.getInstance(algorithm)
        val buffer = ByteArray(8192)
        var read: Int

        val stream = FileInputStream(file)
        while (stream.read(buffer).also { read = it } != -1) {
            digest.update(buffer, 0, read)
        }
        stream.close()

        // Each byte becomes two lowercase hex digits, so SHA-256 yields a 64-character string that
        // is compared as-is with task.checksum.
        return digest.digest().joinToString("") {
            "%02x".format(it)
        }
    }

    private suspend fun updateStatus(taskId: String, status: DownloadStatus) {
        repository.updateStatus(taskId, status)
        UrlJumpHandler.logDebug("DownloadTaskExecutor", "Updated status for task $taskId: $status")
    }

    private suspend fun updateFileSize(taskId: String, fileSize: Long) {
        // 仅将任务状态置为下载中，文件大小只写入日志
        repository.updateStatus(taskId, DownloadStatus.DOWNLOADING)
        UrlJumpHandler.logDebug("DownloadTaskExecutor", "Updated file size for task $taskId: $fileSize")
    }

    private suspend fun updateProgress(taskId: String, bytesDownloaded: Long) {
        val now = System.currentTimeMillis()

        // The current wall-clock time in milliseconds is passed along with the byte count.
        repository.updateDownloadedSize(taskId, bytesDownloaded, now)
        UrlJumpHandler.logDebug("DownloadTaskExecutor", "Updated progress for task $taskId: $bytesDownloaded")
    }

    private suspend fun emitProgress(
        task: DownloadTask,
        bytesDownloaded: Long,
        totalBytes: Long,
        speed: Long
    ) {
        // progress is a fraction from 0 to 1, so 250 of 1000 bytes gives 0.25. A total of zero or
        // less reports 0.
        val progress = DownloadProgress(
            taskId = task.id,
            downloadedSize = bytesDownloaded,
            totalSize = totalBytes,
            progress = if (totalBytes > 0) {
                (bytesDownloaded.toFloat() / totalBytes)
            } else 0f,
            speed = speed,
            status = DownloadStatus.DOWNLOADING
        )

        progressFlow.emit(progress)
        updateProgress(task.id, bytesDownloaded)
    }

    internal suspend fun completeTask(
        task: DownloadTask,
    ) {

        // The status is persisted before the final event, so a collector reacting to COMPLETED
        // already finds the repository updated. Progress is fixed at 1 whatever the sizes are.
        updateStatus(task.id, DownloadStatus.COMPLETED)

        val progress =  DownloadProgress(
            taskId = task.id,
            downloadedSize = task.downloadedSize,
            totalSize = task.fileSize,
            progress = 1f,
            speed = 0L,
            status = DownloadStatus.COMPLETED
        )

        progressFlow.emit(progress)
        UrlJumpHandler.logDebug("DownloadTaskExecutor", "Task ${task.id} completed $progress")
    }
}
