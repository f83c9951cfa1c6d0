package service

import com.aldetro.interactive.bean.resource.ServerConfig

/**
 * Hears how one role's resource download goes, from RoleResourceDownload; listeners are kept per
 * role and dropped after the success or failure call.
 */
interface DownloadListener {
    fun onStart(roleId: Int)

    fun onProgress(current: Long, total: Long)

    fun onSuccess(roleId: Int, serverConfig: ServerConfig)

    fun onFailure(roleId: Int, error: Throwable)
}
