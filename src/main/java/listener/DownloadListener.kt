package listener

import com.aldetro.interactive.bean.resource.ServerConfig

/**
 * A role download listener written with onRolePkgDownload* callbacks; each call of
 * service.DownloadListener is handed to its onRolePkgDownload* counterpart.
 */
interface DownloadListener : service.DownloadListener {
    fun onRolePkgDownloadStarted(roleId: Int)

    fun onRolePkgDownloadProgress(current: Long, total: Long)

    fun onRolePkgDownloadCompleted(roleId: Int, serverConfig: ServerConfig)

    fun onRolePkgDownloadFailed(roleId: Int, error: Throwable)

    override fun onStart(roleId: Int) = onRolePkgDownloadStarted(roleId)

    override fun onProgress(current: Long, total: Long) = onRolePkgDownloadProgress(current, total)

    override fun onSuccess(roleId: Int, serverConfig: ServerConfig) = onRolePkgDownloadCompleted(roleId, serverConfig)

    override fun onFailure(roleId: Int, error: Throwable) = onRolePkgDownloadFailed(roleId, error)
}
