/*
 * Resolves a role update resource to a local file. It reuses a previously downloaded copy when its
 * MD5 matches, and otherwise starts a download through the web container's download service. The
 * cached copy is checked on the IO dispatcher, and a match is handed straight to the listener. A
 * miss falls through to downloadFile, and the same listener is registered under the task ID it
 * returns.
 */
package com.aldetro.interactive.resource.parse

import storage.getShareTempFile
import com.oplus.nearx.track.internal.remoteconfig.GlobalConfigManager
import com.aldetro.interactive.resource.bean.UpdateBasicResource
import app.file.FileHandler
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.intent.UrlJumpHandler.Companion.logDebug
import app.intent.UrlJumpHandler.Companion.logMessage
import app.web.util.WebContainerUtils

/**
 * 资源下载
 */
class ResourceDownload {

    /**
     * 下载服务
     */
    private val downloadService = WebContainerUtils.getDownloadService()

    /**
     *
     * 下载角色更新资源
     * @param roleId 下载角色ID
     * @param updateResource 更新资源
     * @param listener 文件监听
     * @return 任务ID
     */
    suspend fun downloadRoleUpdate(
        roleId: Int,
        updateResource: UpdateBasicResource,
        listener: FileHandler
    ): String? {
        val dirPath = updateResource.sourceType.dirName()
        val shareTempDir = getShareTempFile(roleId, updateResource.basicResource.id, dirPath)
        if (!shareTempDir.exists()) {
            shareTempDir.mkdirs()
        }
        val sourceTypeName = updateResource.sourceType.dirName()
        val resourceId = updateResource.basicResource.id
        val url = updateResource.basicResource.url
        // The file sits in the role/resource/source-type temp directory and is named from the URL,
        // so the download below targets the same name and directory that this check reads.
        val localTempFile = File(
            getShareTempFile(roleId, resourceId, sourceTypeName),
            GlobalConfigManager.getFileNameFromUrl(url)
        )
        // Empty files skip the check and are downloaded again.
        if (localTempFile.exists() && localTempFile.length() > 0) {
            // The block yields true to go on downloading and false when the cached file was used.
            // With false, takeIf keeps the value and the function returns null without starting a
            // download.
            withContext(Dispatchers.IO) {
                val md5 = updateResource.basicResource.md5
                // Without an expected hash the cached copy cannot be verified, so it is deleted
                // and fetched again.
                if (md5 == null) {
                    logDebug(TAG, "Url md5 is null, delete $localTempFile")
                    runCatching { localTempFile.delete() }
                    return@withContext true
                } else {
                    val fileMd5 = GlobalConfigManager.computeMd5(localTempFile)
                    logMessage(TAG, "Url MD5:$md5, file MD5:$fileMd5")
                    if (md5 == fileMd5) {
                        listener.handleFile(localTempFile)
                        return@withContext false
                    } else {
                        // A mismatching file is not deleted here; the new download is given the
                        // same file name and directory.
                        return@withContext true
                    }
                }
            }.takeIf { !it }?.let { return null }
        }
        return downloadService.downloadFile(
            url, localTempFile.name, shareTempDir.path
        ).also {
            downloadService.registerListener(it, listener)
        }
    }

    companion object {
        private const val TAG = "ResourceDownload"
    }
}
