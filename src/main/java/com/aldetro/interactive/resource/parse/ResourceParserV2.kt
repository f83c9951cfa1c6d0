/*
 * Loads a role's configuration from the repository and reports it to the caller's listener. When
 * no local config is found, it starts a role package download, and that download's callback
 * reports to the listener instead.
 */
package com.aldetro.interactive.resource.parse

import service.ResourceConfigListener
import com.aldetro.interactive.resource.ServerConfigRepository
import com.aldetro.interactive.resource.role.RoleResourceDownload
import app.intent.UrlJumpHandler.Companion.logWarning

/**
 * 角色资源解析
 */
class ResourceParserV2 {

    /**
     * 资源管理器
     */
    val resourceManager = ServerConfigRepository()

    /**
     * 角色监听
     */
    var roleListener: RolePkgDownloadCallback? = null

    /**
     * 加载角色配置
     */
    suspend fun loadRoleConfig(roleId: Int, resourceListener: ResourceConfigListener) {
        val result = resourceManager.loadConfigAsync(roleId)
        // A config without a role section is reported as a failure, while an absent or failed
        // result goes to the download branch.
        result.getOrNull()?.let { config ->
            config.getRoleConfig()?.let {
                resourceListener.onSuccess(it)
            } ?: run {
                resourceListener.onFailure("解析角色配置失败")
            }
        } ?: run {
            logWarning(TAG, "本地配置为空,roleId:$roleId")
            // Each parser keeps one callback registered: the previous one is removed from the
            // role's shared listener map before the new one replaces it.
            roleListener?.let {
                RoleResourceDownload.roleListeners[roleId]?.remove(it)
            }
            val newListener = RolePkgDownloadCallback(this,resourceListener)
            roleListener = newListener
            RoleResourceDownload.checkAndUpdate(roleId, newListener)
        }
    }

    companion object {
        private const val TAG = "ResourceParserV2"
    }
}
