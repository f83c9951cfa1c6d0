/*
 * Listens for a follow-up full package download. It ignores progress and state changes and only
 * logs failures. On completion it reloads resources only if the role is still the resource
 * service's cached role.
 */
package com.aldetro.interactive.resource.parse

import download.DownloadListener
import com.aldetro.interactive.bean.resource.ServerConfig
import app.intent.UrlJumpHandler.Companion.logMessage
import app.web.util.WebContainerUtils

/**
 * 角色下载回调
 */
class RoleDownloadCallback: DownloadListener {
    /**
     * 下载进度回调
     */
    override fun onProgress(downloadedSize: Long, totalSize: Long) {
    }

    override fun onDownloadCompleted(roleId: Int, serverConfig: ServerConfig) {
        // 仅当缓存的角色ID与此角色一致时才更新
        WebContainerUtils.getResourceService().getCachedRoleId()?.let {
            // A role switched away during the download is left untouched, and a null cached ID
            // skips the update.
            if(it == roleId) {
                WebContainerUtils.getResourceService().loadOrUpdateResources(roleId,serverConfig)

            }
        }
    }



    override fun onDownloadFailed(roleId: Int, error: Throwable) {
        logMessage(TAG, "onRolePkgDownloadFailed：$roleId")
    }

    /**
     * 下载状态变更
     */
    fun onStateChanged(newState: Int) {
    }

    companion object {
        private val TAG = "ResourceParserV2"
    }
}
