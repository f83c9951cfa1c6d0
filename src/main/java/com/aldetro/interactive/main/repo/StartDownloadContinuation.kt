/*
 * Starts the app package download through the shared download service, saving into a "share/apk"
 * folder under app storage. It records the size and download id on the repo so that
 * downloadListener can follow this download.
 */
package com.aldetro.interactive.main.repo

import app.web.util.WebContainerUtils
import com.oplus.nearx.track.internal.remoteconfig.GlobalConfigManager
import com.aldetro.interactive.bean.themestore.ThemePluginUpdateBean
import java.io.File
import app.intent.UrlJumpHandler
import app.track.util.TrackUtils

internal suspend fun UpdateAppRepo.startDownloadApp(updateInfo: ThemePluginUpdateBean) {
    downloadSize = updateInfo.fileSize
    val provider = WebContainerUtils.getDownloadService()
    val downloadId = provider.downloadFile(
        updateInfo.downloadUrl,
        buildApkFileName(updateInfo),
        (GlobalConfigManager.getApplicationInstance().getExternalFilesDir("share/apk")
            ?: run {
                // 外部存储不可用时回退到内部存储，并上报
                UrlJumpHandler.logWarning("ResourceFile", "使用内部存储兜底：share/apk")
                val event = TrackUtils.getStatComponent2().defaultEvent()
                event.put("resource_internal_type", "share/apk")
                event.commit()
                File(GlobalConfigManager.getApplicationInstance().filesDir, "share/apk")
            }).path
    )
    this.downloadId = downloadId
    UrlJumpHandler.logMessage("UpdateAppRepo", "startDownloadApp:$downloadId")
    // Removing the listener before adding it means a repeat call for the same id ends with one
    // registration, not two.
    WebContainerUtils.getDownloadService().unregisterListener(downloadId, downloadListener)
    WebContainerUtils.getDownloadService().registerListener(downloadId, downloadListener)
}
