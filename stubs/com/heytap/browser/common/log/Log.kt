// Stand-in for the vendor file-logging library (com.heytap.browser.common.log.Log, an xlog-style
// logger): it writes each entry to logcat and, after init, hands it to the kernel log's file backend
// (com.heytap.kernel.log.FileLog: daily files "<prefix><yyyyMMdd>.log" in the log directory's xlog
// folder, kept under the AdditionalConfig sizes), which the feedback page zips and uploads.
package com.heytap.browser.common.log

import android.content.Context
import com.heytap.kernel.log.AdditionalConfig
import com.heytap.kernel.log.FileLog
import java.io.PrintWriter
import java.io.StringWriter

object Log {
    @Volatile
    private var fileLog: FileLog? = null
    private var consoleOpen: Boolean = true

    /**
     * Sets up the file appender; [isDebug] keeps verbose entries, [consoleOpen] also writes them
     * to logcat.
     */
    @JvmStatic
    fun init(context: Context, isDebug: Boolean, path: String?, prefix: String?, consoleOpen: Boolean) {
        // Entries go to the xlog folder inside the given directory, where the feedback page
        // looks for them.
        val dir = java.io.File(path ?: context.filesDir?.path ?: return, "xlog").path
        this.consoleOpen = consoleOpen
        fileLog = FileLog(dir, prefix, AdditionalConfig())
    }

    @JvmStatic
    fun d(tag: String?, format: String?, vararg args: Any?) {
        val msg = format(format, args)
        if (consoleOpen) android.util.Log.d(tag, msg)
        fileLog?.logD(tag, 1, 0, 0, msg)
    }

    @JvmStatic
    fun i(tag: String?, format: String?, vararg args: Any?) {
        val msg = format(format, args)
        if (consoleOpen) android.util.Log.i(tag, msg)
        fileLog?.logI(tag, 2, 0, 0, msg)
    }

    @JvmStatic
    fun w(tag: String?, format: String?, vararg args: Any?) {
        val msg = format(format, args)
        if (consoleOpen) android.util.Log.w(tag, msg)
        fileLog?.logW(tag, 3, 0, 0, msg)
    }

    @JvmStatic
    fun e(tag: String?, format: String?, vararg args: Any?) {
        val msg = format(format, args)
        if (consoleOpen) android.util.Log.e(tag, msg)
        fileLog?.logE(tag, 4, 0, 0, msg)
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
        fileLog?.logE(tag, 4, 0, 0, msg + trace)
    }

    /** Writes the buffered entries to the log file. */
    @JvmStatic
    fun appenderFlush(sync: Boolean) {
        fileLog?.appenderFlush(sync)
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
}
