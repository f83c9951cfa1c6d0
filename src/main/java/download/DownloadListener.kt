package download

import com.aldetro.interactive.bean.resource.ServerConfig

/**
 * A role download listener written with onDownload* callbacks; each call of
 * service.DownloadListener is handed to its onDownload* counterpart.
 */
interface DownloadListener : service.DownloadListener {
    fun onDownloadStarted(roleId: Int) {}

    fun onDownloadProgress(current: Long, total: Long) {}

    fun onDownloadCompleted(roleId: Int, serverConfig: ServerConfig)

    fun onDownloadFailed(roleId: Int, error: Throwable)

    override fun onStart(roleId: Int) = onDownloadStarted(roleId)

    override fun onProgress(current: Long, total: Long) = onDownloadProgress(current, total)

    override fun onSuccess(roleId: Int, serverConfig: ServerConfig) = onDownloadCompleted(roleId, serverConfig)

    override fun onFailure(roleId: Int, error: Throwable) = onDownloadFailed(roleId, error)
}
