// Stand-in for the vendor file-logging library (com.heytap.browser.common.log.Log, an xlog-style
// logger): it writes each entry to logcat and, after init, appends it to a daily file
// "<prefix><yyyyMMdd>.log" in the given log directory, which the feedback page zips and uploads.
package com.heytap.browser.common.log

import android.content.Context
import java.io.File
import java.io.FileWriter
import java.io.PrintWriter
import java.io.StringWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object Log {
    private var logDir: String? = null
    private var filePrefix: String = ""
    private var consoleOpen: Boolean = true
    private val buffer = StringBuilder()
    private val lock = Any()

    /**
     * Sets up the file appender; [isDebug] keeps verbose entries, [consoleOpen] also writes them
     * to logcat.
     */
    @JvmStatic
    fun init(context: Context, isDebug: Boolean, path: String?, prefix: String?, consoleOpen: Boolean) {
        synchronized(lock) {
            // Entries go to the xlog folder inside the given directory, where the feedback page
            // looks for them.
            logDir = java.io.File(path ?: context.filesDir?.path ?: return, "xlog").path
            filePrefix = prefix ?: ""
            this.consoleOpen = consoleOpen
            logDir?.let { File(it).mkdirs() }
        }
    }

    @JvmStatic
    fun d(tag: String?, format: String?, vararg args: Any?) {
        val msg = format(format, args)
        if (consoleOpen) android.util.Log.d(tag, msg)
        append("D", tag, msg)
    }

    @JvmStatic
    fun i(tag: String?, format: String?, vararg args: Any?) {
        val msg = format(format, args)
        if (consoleOpen) android.util.Log.i(tag, msg)
        append("I", tag, msg)
    }

    @JvmStatic
    fun w(tag: String?, format: String?, vararg args: Any?) {
        val msg = format(format, args)
        if (consoleOpen) android.util.Log.w(tag, msg)
        append("W", tag, msg)
    }

    @JvmStatic
    fun e(tag: String?, format: String?, vararg args: Any?) {
        val msg = format(format, args)
        if (consoleOpen) android.util.Log.e(tag, msg)
        append("E", tag, msg)
    }

    @JvmStatic
    fun e(tag: String?, throwable: Throwable?, format: String?, vararg args: Any?) {
        val msg = format(format, args)
        if (consoleOpen) android.util.Log.e(tag, msg, throwable)
        val trace = throwable?.let {
            val sw = StringWriter()
            it.printStackTrace(PrintWriter(sw))
            "\n" + sw
        } ?: ""
        append("E", tag, msg + trace)
    }

    /**
     * Writes the buffered entries to the log file; [sync] is accepted for the library's signature,
     * the write is always done before returning.
     */
    @JvmStatic
    fun appenderFlush(sync: Boolean) {
        val dir: String
        val text: String
        synchronized(lock) {
            dir = logDir ?: return
            if (buffer.isEmpty()) return
            text = buffer.toString()
            buffer.setLength(0)
        }
        try {
            val day = SimpleDateFormat("yyyyMMdd", Locale.US).format(Date())
            FileWriter(File(dir, "$filePrefix$day.log"), true).use { it.write(text) }
        } catch (e: Exception) {
            android.util.Log.e("Log", "appenderFlush failed", e)
        }
    }

    private fun format(format: String?, args: Array<out Any?>): String {
        val f = format ?: "null"
        if (args.isEmpty()) return f
        return try {
            String.format(f, *args)
        } catch (e: Exception) {
            f + " " + args.joinToString()
        }
    }

    private fun append(level: String, tag: String?, msg: String) {
        val flush: Boolean
        synchronized(lock) {
            if (logDir == null) return
            val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(Date())
            buffer.append(time).append(' ').append(level).append('/').append(tag).append(": ")
                .append(msg).append('\n')
            flush = buffer.length > 8192
        }
        if (flush) appenderFlush(false)
    }
}
