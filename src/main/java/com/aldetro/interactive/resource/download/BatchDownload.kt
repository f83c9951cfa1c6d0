package com.aldetro.interactive.resource.download

import com.aldetro.interactive.bean.resource.ServerConfig
import com.aldetro.interactive.resource.bean.UpdateBasicResource

/**
 * Downloads these resources as one batch through [controller]: [onStarted] runs once the batch is
 * set up, [progressHandler] gets the overall percent as (pct, 100) and [onComplete] the result.
 */
suspend fun List<UpdateBasicResource>.batchDownload(
    controller: ConcurrentBatchDownloadController,
    onStarted: () -> Any?,
    config: ServerConfig,
    onComplete: (ConcurrentBatchDownloadController.DownloadResult) -> Any?,
    progressHandler: (Long, Long) -> Any?
) {
    DownloadBatchCoroutine(
        controller,
        this,
        { onStarted() },
        config,
        { result -> onComplete(result) },
        { progress, total -> progressHandler(progress, total) }
    ).run()
}
