/*
 * Turns the callbacks of one download task into updates on a shared
 * ConcurrentBatchDownloadController and settles that task's CompletableDeferred. Progress stores a
 * per-key fraction in progressByUrl and asks the controller to report the batch progress. Success
 * and failure both set the fraction to 1, update the controller, then complete or fail the
 * deferred. Once the controller's cancelled flag is set, progress and failure callbacks do
 * nothing, and a finished file only cancels the deferred.
 */
package com.aldetro.interactive.resource.download

import app.file.FileHandler
import app.intent.UrlJumpHandler
import com.aldetro.interactive.bean.exception.DownloadCancelException
import com.aldetro.interactive.resource.bean.UpdateBasicResource
import download2.DownloadProgress
import download2.DownloadTask
import kotlinx.coroutines.CompletableDeferred
import java.io.File

class BatchTaskListener(// 用于定位进度
    private val key: String,
    private val controller: ConcurrentBatchDownloadController,
    private val job: CompletableDeferred<Unit>,
    private val onProgress: (progress: Long, total: Long) -> Unit,
    private val resource: UpdateBasicResource) : FileHandler {

    override fun onTaskCompleted(task: DownloadTask) {
        handleFile(File(task.filePath))
    }

    override fun onTaskCancelled(task: DownloadTask) {
        handleFailure(DownloadCancelException())
    }

    override fun onTaskFailed(task: DownloadTask, error: Throwable) {
        handleFailure(error)
    }

    override fun onTaskPause(task: DownloadTask) {

    }

    override fun onProgress(progress: DownloadProgress) {
        val downloadSize = progress.downloadedSize
        val totalSize = progress.totalSize
        if (!controller.cancelled.get()) {
            // An unknown or zero total keeps this entry at 0. Otherwise the ratio is clamped, so
            // 300 of 200 bytes is still recorded as 1.0.
            val progressPercent = if (totalSize > 0) {
                (downloadSize.toFloat() / totalSize).coerceIn(0f, 1f)
            } else {
                0f
            }
            controller.progressByUrl[key] = progressPercent
            controller.reportProgress(onProgress)
        }
    }

    override fun onTaskResume(task: DownloadTask) {

    }

    fun onTaskRetry(task: DownloadTask) {

    }

    override fun onTaskStarted(task: DownloadTask) {
        UrlJumpHandler.logDebug("ConcurrentBatchDownloadController", "下载开始：$key")
    }

    override fun handleFile(file: File) {
        // A file that arrives after cancellation is neither counted nor reported. The deferred is
        // cancelled so that whatever awaits it stops waiting.
        if (controller.cancelled.get()) {
            job.cancel(null)
            return
        }
        controller.completedCount.incrementAndGet()
        val progressPercent=1f
        controller.progressByUrl[key]=progressPercent
        UrlJumpHandler.logMessage(
            "ConcurrentBatchDownloadController",
            "下载成功：角色【${controller.roleId}】，资源：$key"
        )
        controller.reportProgress(onProgress)
        job.complete(Unit)
    }

    fun handleFailure(error: Throwable) {
        if (controller.cancelled.get()) {
            return
        }
        UrlJumpHandler.logDebug("ConcurrentBatchDownloadController", "下载失败：${error.message}")
        // A failed task is marked 1, just like a successful one, so its entry in progressByUrl
        // reads as finished either way.
        controller.progressByUrl[key] = 1f
        controller.onDownloadFailed(resource, error)
        controller.reportProgress(onProgress)
        job.completeExceptionally(error)
    }
}
