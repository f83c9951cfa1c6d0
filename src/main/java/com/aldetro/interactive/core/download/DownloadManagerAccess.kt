/*
 * Each lookupPath call reads the shared downloadManager field afresh and forwards its arguments
 * unchanged to addTask.
 */
package com.aldetro.interactive.core.download

import download2.DownloadRequest

/**
 * 持有全局 DownloadManager 的单例入口。
 */
object DownloadManagerAccess {
    var downloadManager: DownloadManager? = null

    /**
     * 通过 downloadManager 创建下载任务；未设置 downloadManager 或结果为 null 时返回空字符串。
     */
    suspend fun lookupPath(
        url: String,
        fileName: String,
        filePath: String,
        request: DownloadRequest
    ): String {
        // Callers cannot tell an unset manager from a null addTask result.
        val manager = downloadManager ?: return ""
        return manager.addTask(
            url = url,
            filename = fileName,
            filePath = filePath,
            downloadRequest = request
        ) ?: ""
    }
}
