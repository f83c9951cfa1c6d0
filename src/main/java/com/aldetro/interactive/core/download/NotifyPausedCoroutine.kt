/*
 * Calls onTaskPause on each listener registered under the task's id, if any.
 */
package com.aldetro.interactive.core.download

import download2.DownloadTask

internal fun notifyPaused(manager: DownloadManager, task: DownloadTask) {
    manager.listeners[task.id]?.forEach { it.onTaskPause(task) }
}
