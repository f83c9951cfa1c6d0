/*
 * Calls onTaskStarted for the task id's listeners; startTaskJob invokes it on Dispatchers.Main.
 */
package com.aldetro.interactive.core.download

import download2.DownloadTask

internal fun notifyStarted(manager: DownloadManager, task: DownloadTask) {
    manager.listeners[task.id]?.forEach { it.onTaskStarted(task) }
}
