/*
 * Sends a progress update to the listeners registered under its taskId field.
 */
package com.aldetro.interactive.core.download

import download2.DownloadProgress

internal fun notifyProgress(manager: DownloadManager, progress: DownloadProgress) {
    manager.listeners[progress.taskId]?.forEach { it.onProgress(progress) }
}
