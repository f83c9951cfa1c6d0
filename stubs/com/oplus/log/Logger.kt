// Stand-in for the vendor file-log SDK (com.oplus.log, "HLog"). It writes the log lines to a file
// per day under the configured folder and to the console, by the configured levels, and drops
// files older than the configured number of days. Log upload goes to the vendor's log server,
// which can't be had: an upload check finds no upload task.
package com.oplus.log

import android.content.Context
import android.util.Log
import com.oplus.log.uploader.IHttpDelegate
import com.oplus.log.uploader.UploadManager
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class Logger private constructor(private val builder: Builder) {

    private var uploaderListener: UploadManager.UploaderListener? = null

    private val simpleLog = SimpleLog()

    fun getSimpleLog(): SimpleLog = simpleLog

    fun setUploaderListener(listener: UploadManager.UploaderListener?) {
        uploaderListener = listener
    }

    /** Asks the log server for an upload task of [business]; there is no server, so none. */
    fun checkUpload(business: String?, useCase: String?, listener: UploadManager.UploadCheckerListener?) = Unit

    inner class SimpleLog {
        fun v(tag: String, msg: String) = write(Log.VERBOSE, tag, msg)

        fun d(tag: String, msg: String) = write(Log.DEBUG, tag, msg)

        fun i(tag: String, msg: String) = write(Log.INFO, tag, msg)

        fun w(tag: String, msg: String) = write(Log.WARN, tag, msg)

        fun e(tag: String, msg: String) = write(Log.ERROR, tag, msg)
    }

    private fun write(level: Int, tag: String, msg: String) {
        if (builder.consoleLogLevel in 0..level) {
            Log.println(level, tag, msg)
        }
        val dir = builder.logFilePath ?: return
        if (builder.fileLogLevel !in 0..level) return
        val now = Date()
        val day = SimpleDateFormat("yyyyMMdd", Locale.US).format(now)
        val time = SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now)
        synchronized(this) {
            runCatching {
                val folder = File(dir).apply { mkdirs() }
                val name = (builder.processName ?: builder.tracePkg ?: "log") + "_" + day + ".log"
                File(folder, name).appendText("$time ${"VDIWE".getOrElse(level - 2) { '?' }} $tag: $msg\n")
            }
        }
    }

    private fun dropExpired() {
        val dir = builder.logFilePath ?: return
        val limit = System.currentTimeMillis() - builder.fileExpireDays * 24L * 3600_000L
        File(dir).listFiles()?.filter { it.isFile && it.lastModified() < limit }?.forEach { it.delete() }
    }

    class Builder {
        internal var httpDelegate: IHttpDelegate? = null
        internal var logFilePath: String? = null
        internal var mmapCacheDir: String? = null
        internal var fileLogLevel: Int = Log.DEBUG
        internal var consoleLogLevel: Int = -1
        internal var fileExpireDays: Int = 7
        internal var tracePkg: String? = null
        internal var processName: String? = null
        internal var imeiProvider: Settings.IImeiProvider? = null
        internal var openIdProvider: Settings.IOpenIdProvider? = null

        fun withHttpDelegate(delegate: IHttpDelegate?) = apply { httpDelegate = delegate }

        fun logFilePath(path: String?) = apply { logFilePath = path }

        fun mmapCacheDir(path: String?) = apply { mmapCacheDir = path }

        /** Lowest level written to the file; -1 writes none. */
        fun fileLogLevel(level: Int) = apply { fileLogLevel = level }

        /** Lowest level written to the console; -1 writes none. */
        fun consoleLogLevel(level: Int) = apply { consoleLogLevel = level }

        fun fileExpireDays(days: Int) = apply { fileExpireDays = days }

        fun setTracePkg(pkg: String?) = apply { tracePkg = pkg }

        fun setProcessName(name: String?) = apply { processName = name }

        fun setImeiProvider(provider: Settings.IImeiProvider?) = apply { imeiProvider = provider }

        fun setOpenIdProvider(provider: Settings.IOpenIdProvider?) = apply { openIdProvider = provider }

        fun create(context: Context): Logger = Logger(this).also { it.dropExpired() }
    }

    companion object {
        @JvmStatic
        fun newBuilder(): Builder = Builder()
    }
}
