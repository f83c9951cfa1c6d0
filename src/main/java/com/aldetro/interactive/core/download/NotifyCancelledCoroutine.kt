/*
 * Calls onTaskCancelled on each listener registered under the task's id, if any.
 */
package com.aldetro.interactive.core.download

import download2.DownloadTask

internal fun notifyCancelled(manager: DownloadManager, task: DownloadTask) {
    manager.listeners[task.id]?.forEach { it.onTaskCancelled(task) }
}
