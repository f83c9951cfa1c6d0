/*
 * Receives the result of a role's batch download, removes the role's controller from the shared
 * task map, and then routes the result. A success goes to completion handling; a failure goes to
 * failure handling, with a message that tells cancellation apart from failed files.
 */
package com.aldetro.interactive.resource.role

import com.aldetro.interactive.bean.resource.ServerConfig
import com.aldetro.interactive.resource.download.ConcurrentBatchDownloadController

// Top-level class for download batch handler
class RoleDownloadResultHandler(
    val roleId: Int,
    val config: ServerConfig,
    val downloadTask: ConcurrentBatchDownloadController
) : (ConcurrentBatchDownloadController.DownloadResult) -> Unit {
    override fun invoke(downloadResult: ConcurrentBatchDownloadController.DownloadResult) {
        RoleResourceDownload.roleDownloadTasks.remove(roleId)
        if (downloadResult.success) {
            RoleResourceDownload.onDownloadCompleted(roleId, config)
        } else {
            // When the controller's cancelled flag is set, the message says the download was
            // cancelled; otherwise it gives failed over total, e.g. 3/10 files failed.
            val errorMsg = if (downloadTask.cancelled.get()) {
                "下载已取消"
            } else {
                "下载失败：${downloadResult.failedCount}/${downloadResult.totalCount} 个文件下载失败"
            }
            RoleResourceDownload.onDownloadFailed(roleId, Throwable(errorMsg))
        }
    }
}
