/*
 * Hands the task and its error to each onTaskFailed listener keyed by task id.
 */
package com.aldetro.interactive.core.download

import download2.DownloadTask

internal fun notifyFailed(manager: DownloadManager, task: DownloadTask, error: Throwable) {
    manager.listeners[task.id]?.forEach { it.onTaskFailed(task, error) }
}
