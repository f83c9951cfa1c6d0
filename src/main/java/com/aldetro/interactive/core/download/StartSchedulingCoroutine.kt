package com.aldetro.interactive.core.download

import com.aldetro.interactive.core.download.task.DownloadTaskScheduler

/**
 * Starts the scheduler's once-a-second loop, which picks queued tasks up to the concurrency limit.
 */
internal fun startSchedulingCoroutine(scheduler: DownloadTaskScheduler) {
    scheduler.startScheduling()
}
