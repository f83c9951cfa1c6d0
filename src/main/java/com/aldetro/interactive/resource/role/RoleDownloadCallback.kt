/*
 * Routes download events for one role into the role resource flow. A start posts a
 * RoleDownloadTask and each progress event posts a RoleProgressNotifier with downloaded and total
 * sizes, both through AppExecutors2. Completion is reported to RoleResourceDownload as a success,
 * while cancellation and failure are reported to it as errors. Wait, pause and retry events do
 * nothing.
 */
package com.aldetro.interactive.resource.role

import app.file.FileHandler
import app.intent.UrlJumpHandler
import com.aldetro.interactive.bean.exception.DownloadCancelException
import com.aldetro.interactive.bean.resource.ServerConfig
import com.aldetro.interactive.utils.AppExecutors2
import download2.DownloadProgress
import download2.DownloadTask
import java.io.File

class RoleDownloadCallback(
    val roleId: Int,
    private val config: ServerConfig
) : FileHandler {
    private val tag = "RoleResourceDownload"

    override fun onTaskStarted(task: DownloadTask) {
        UrlJumpHandler.logMessage(tag, "Download started")
        AppExecutors2.post(RoleDownloadTask(roleId, 1))
    }

    fun onWaiting(task: DownloadTask) {

    }

    /**
     * The file is not read here; only roleId and config are passed on to onDownloadCompleted.
     */
    override fun handleFile(file: File) {
        RoleResourceDownload.onDownloadCompleted(roleId, config)
    }

    override fun onTaskCompleted(task: DownloadTask) {
        File(task.filePath).let {
            handleFile(it)
        }
    }

    override fun onTaskCancelled(task: DownloadTask) {
        // A cancel takes the same failure path, wrapped in a DownloadCancelException.
        reportError(DownloadCancelException())
    }

    override fun onTaskPause(task: DownloadTask) {
    }

    override fun onProgress(progress: DownloadProgress) {
        AppExecutors2.post(
            RoleProgressNotifier(roleId, progress.downloadedSize, progress.totalSize))
    }

    fun onRetry(task: DownloadTask) {

    }

    override fun onTaskFailed(task: DownloadTask, error: Throwable) {
        reportError(error)
    }

    fun reportError(error: Throwable) {
        RoleResourceDownload.onDownloadFailed(roleId, error)
    }
}
