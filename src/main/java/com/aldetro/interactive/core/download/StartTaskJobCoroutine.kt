package com.aldetro.interactive.core.download

import app.intent.UrlJumpHandler
import download2.DownloadStatus
import download2.DownloadTask
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun startTaskJob(manager: DownloadManager, taskId: String, task: DownloadTask) {
    try {
        manager.repository.updateStatus(taskId, DownloadStatus.DOWNLOADING)
        // Listeners run on Main and see the status already set to DOWNLOADING.
        withContext(Dispatchers.Main) { notifyStarted(manager, task) }
        manager.taskSource.executeTask(task)
    } catch (e: Exception) {
        // A pause, cancel or delete stopped the job; the status it wrote stays.
        if (e is CancellationException) throw e
        // A throw from any other step, listeners included, marks the task FAILED.
        UrlJumpHandler.logError("DownloadManager", "StartTask, failed to execute task $taskId", e)
        manager.repository.updateStatus(taskId, DownloadStatus.FAILED)
        manager.handleTaskFailure(task, e)
    }
}
