/*
 * Implements DownloadService by forwarding to the DownloadManager held in DownloadManagerAccess.
 * init must run first to create that manager. Until then, each call reaches it through a null-safe
 * access and does nothing. Cancel, pause, resume and delete are launched on a background scope and
 * return before the manager acts. Listeners are kept in the manager's map, keyed by task id, and
 * the listener overload of downloadFile adds to the same lists as registerListener.
 */
package com.aldetro.interactive.download

import android.content.Context
import app.file.FileHandler
import app.file.FileMarker
import app.intent.UrlJumpHandler
import com.aldetro.interactive.core.download.DownloadManager
import com.aldetro.interactive.core.download.DownloadManagerAccess
import com.aldetro.interactive.service.download.DownloadService
import download2.DownloadConfig
import download2.DownloadPathType
import download2.DownloadRequest
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class DownloadServiceImpl: DownloadService {

    /**
     * SupervisorJob keeps one failed launch from cancelling the other jobs in this scope; work
     * runs on the IO dispatcher.
     */
    private val downloadScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /**
     * The string returned by lookupPath for these arguments is used as the task id by the listener
     * overload below.
     */
    override suspend fun downloadFile(url: String, fileName: String, folderPath: String): String {
        return DownloadManagerAccess.lookupPath(url, fileName, folderPath, DownloadRequest.NONE)
    }

    /**
     * Returns at once. The listener is added only after the task id resolves on the IO scope, and
     * never if the manager is uninitialized.
     */
    override fun downloadFile(
        url: String,
        fileName: String,
        folderPath: String,
        listener: FileHandler
    ): FileMarker {

        var downloadControllerProxy: FileMarker? = null
        downloadScope.launch {
            val taskId = downloadFile(url, fileName, folderPath)
            DownloadManagerAccess.downloadManager?.let { dlManager ->
                val listeners = dlManager.listeners
                // The first listener for a task id creates its list; CopyOnWriteArrayList allows
                // adds and removes while another thread iterates it.
                val listenerList = listeners.getOrPut(taskId) { CopyOnWriteArrayList() }
                listenerList.add(listener)
            }


            downloadControllerProxy = object : FileMarker {

            }

        }

        return object : FileMarker {

        }

    }

    /**
     * Fire-and-forget: the caller cannot tell when, or whether, the task was cancelled.
     */
    override fun cancelDownload(taskId: String) {
        downloadScope.launch {
            DownloadManagerAccess.downloadManager?.cancelTask(taskId)
        }
    }

    override fun deleteDownload(taskId: String, deleteFile: Boolean) {
        downloadScope.launch {
            DownloadManagerAccess.downloadManager?.deleteTask(taskId, deleteFile)
        }
    }

    override fun init(context: Context) {
        val DefaultPathType = DownloadPathType.FILE_PATH
        val savePath = ""
        // A second init only logs and returns, so the first context and config stay in use.
        if (DownloadManagerAccess.downloadManager != null) {
            UrlJumpHandler.logDebug("DownloadOwner", "DownloadManager already initialized")
            return
        }

        // With savePath empty, ifEmpty falls back to a downloads folder inside the app's external
        // files directory.
        val finalSavePath =
            savePath.ifEmpty { File(context.getExternalFilesDir(null), "downloads").absolutePath }

        val config = DownloadConfig(
            maxConcurrentTasks = 5,
            defaultRetryCount = 3,
            downloadDir = finalSavePath,
            idGenerateType = DefaultPathType
        )
        DownloadManagerAccess.downloadManager = DownloadManager(context, config)
        UrlJumpHandler.logDebug("DownloadOwner", "DownloadManager initialized with config: $config")
    }

    override fun pauseDownload(taskId: String) {
        downloadScope.launch {
            DownloadManagerAccess.downloadManager?.pauseTask(taskId)
        }
    }

    /**
     * Runs synchronously, unlike the calls above that launch on the scope.
     */
    override fun registerListener(taskId: String, listener: FileHandler) {
        DownloadManagerAccess.downloadManager?.listeners?.getOrPut(taskId) { CopyOnWriteArrayList() }
            ?.add(listener)
    }

    override fun resumeDownload(taskId: String) {
        downloadScope.launch {
            DownloadManagerAccess.downloadManager?.resumeTask(taskId)
        }

    }

    override fun unregisterListener(taskId: String, listener: FileHandler) {
        // Only removes from an existing list; the emptied list stays in the map under its task id.
        DownloadManagerAccess.downloadManager?.listeners?.get(taskId)?.remove(listener)
    }

}
