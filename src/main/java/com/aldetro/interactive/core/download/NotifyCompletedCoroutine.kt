/*
 * Logs the task id and file path, then calls onTaskCompleted on each listener registered under
 * that id.
 */
package com.aldetro.interactive.core.download

import app.intent.UrlJumpHandler
import download2.DownloadTask

internal fun notifyCompleted(manager: DownloadManager, task: DownloadTask) {
    UrlJumpHandler.logDebug("DownloadManager", "Download completed: ${task.id} stored to ${task.filePath}")
    manager.listeners[task.id]?.forEach { it.onTaskCompleted(task) }
}
