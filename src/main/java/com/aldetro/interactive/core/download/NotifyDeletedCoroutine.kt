/*
 * Calls onTaskDeleted on each listener registered under the task's id, if any.
 */
package com.aldetro.interactive.core.download

import download2.DownloadTask

internal fun notifyDeleted(manager: DownloadManager, task: DownloadTask) {
    manager.listeners[task.id]?.forEach { it.onTaskDeleted(task) }
}
