package com.aldetro.interactive.main.repo

import app.web.util.WebContainerUtils
import com.oplus.nearx.track.internal.remoteconfig.s_2
import com.aldetro.interactive.bean.themestore.ThemePluginUpdateBean
import java.io.File
import logging.Logger
import stats.StatManager

/**
 * Stores the size and download id on the repo for the download listener.
 */
internal suspend fun UpdateAppRepo.silentUpdateApp(updateInfo: ThemePluginUpdateBean) {
    downloadSize = updateInfo.fileSize
    val provider = WebContainerUtils.getDownloadService()
    val downloadId = provider.downloadFile(
        updateInfo.downloadUrl,
        buildApkFileName(updateInfo),
        (s_2.A().getExternalFilesDir("share/apk")
            ?: run {
                // 外部存储不可用时回退到内部存储，并上报
                Logger.logWarning("ResourceFile", "使用内部存储兜底：share/apk")
                // Records each use of the internal fallback.
                val event = StatManager.getInstance().newEvent()
                event.put("resource_internal_type", "share/apk")
                event.commit()
                File(s_2.A().filesDir, "share/apk")
            }).path
    )
    this.downloadId = downloadId
    Logger.logMessage("UpdateAppRepo", "startDownloadApp:$downloadId")
    // Unregistering first keeps a single registration of the listener if this runs again for the
    // same id.
    WebContainerUtils.getDownloadService().unregisterListener(downloadId, downloadListener)
    WebContainerUtils.getDownloadService().registerListener(downloadId, downloadListener)
}
