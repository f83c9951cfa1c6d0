/*
 * Declares the download engine: downloads are started and then tracked by task id for listeners,
 * pause, resume, cancel and delete. startService looks up the implementation through
 * ServiceLocator and initialises it.
 */
package com.aldetro.interactive.service.download

import android.content.Context
import base.BaseService
import app.file.FileHandler
import app.file.FileMarker
import routing.ServiceLocator

interface DownloadService : BaseService {
    override fun init(context: Context)

    /**
     * Returns a FileMarker without suspending; the FileHandler passed in is this download's
     * callback.
     */
    fun downloadFile(
        url: String,
        fileName: String,
        folderPath: String,
        listener: FileHandler
   ): FileMarker

    /**
     * Suspending form with no listener; it returns a String when it finishes.
     */
    suspend fun downloadFile(
        url: String,
        fileName: String,
        folderPath: String
   ): String

    /**
     * Listeners are keyed by taskId, so removing one needs the same id.
     */
    fun registerListener(taskId: String, listener: FileHandler)
    fun unregisterListener(taskId: String, listener: FileHandler)
    fun deleteDownload(taskId: String, deleteFile: Boolean)
    fun resumeDownload(taskId: String)
    fun pauseDownload(taskId: String)
    fun cancelDownload(taskId: String)

    companion object {
        /**
         * Looks up the download service and sets it up, which starts the download engine; later
         * calls find it already running.
         */
        fun startService(context: Context) {
            val service = ServiceLocator.getService(DownloadService::class) as DownloadService
            // The application context is used so an Activity is not held, and the given context is
            // used only when it is null.
            service.init(context.applicationContext ?: context)
        }
    }
}
