/*
 * Logcat logger whose many entry points all end in print, through the five level methods v, d, i,
 * w and e. print drops verbose and debug lines unless debuggable is set, formats the message and
 * prefixes the tag. The long names and the one-letter aliases only forward to a level method. The
 * companion's static helpers take the logger explicitly and pass no throwable and no arguments.
 */
package com.oplus.nearx.track.internal.utils

import android.util.Log

/**
 * The stats module's logger. Lines go to logcat under "Track." + tag; debug and verbose lines
 * only when [debuggable] is set. Arguments, when given, are applied with String.format.
 */
class Logger2(@JvmField var debuggable: Boolean = false) {

    /**
     * A pattern that does not fit its arguments, e.g. "%d" with a string, makes String.format
     * throw; the raw message is logged instead.
     */
    private fun format(msg: String, args: Array<out Any?>): String =
        if (args.isEmpty()) msg else try {
            String.format(msg, *args)
        } catch (e: Exception) {
            msg
        }

    private fun print(priority: Int, tag: String, msg: String, throwable: Throwable?, args: Array<out Any?>) {
        // Log.VERBOSE (2) and Log.DEBUG (3) are below Log.INFO (4), so when debuggable is false
        // only i, w and e lines and their aliases get through.
        if (!debuggable && priority < Log.INFO) {
            return
        }
        // Formatting happens after the filter, so dropped lines are never formatted.
        val text = format(msg, args)
        val fullTag = "Track.$tag"
        // ERROR and any other priority, such as ASSERT, go to Log.e.
        when (priority) {
            Log.VERBOSE -> Log.v(fullTag, text, throwable)
            Log.DEBUG -> Log.d(fullTag, text, throwable)
            Log.INFO -> Log.i(fullTag, text, throwable)
            Log.WARN -> Log.w(fullTag, text, throwable)
            else -> Log.e(fullTag, text, throwable)
        }
    }

    /**
     * throwable comes before the varargs, so a Kotlin caller passing format arguments must give
     * throwable (null works) or name the arguments.
     */
    fun v(tag: String, msg: String, throwable: Throwable? = null, vararg args: Any?) = print(Log.VERBOSE, tag, msg, throwable, args)
    fun d(tag: String, msg: String, throwable: Throwable? = null, vararg args: Any?) = print(Log.DEBUG, tag, msg, throwable, args)
    fun i(tag: String, msg: String, throwable: Throwable? = null, vararg args: Any?) = print(Log.INFO, tag, msg, throwable, args)
    fun w(tag: String, msg: String, throwable: Throwable? = null, vararg args: Any?) = print(Log.WARN, tag, msg, throwable, args)
    fun e(tag: String, msg: String, throwable: Throwable? = null, vararg args: Any?) = print(Log.ERROR, tag, msg, throwable, args)

    /**
     * Each long name forwards to its level method, spreading args so the arguments are not wrapped
     * in a nested array.
     */
    fun verbose(tag: String, msg: String, throwable: Throwable? = null, vararg args: Any?) = v(tag, msg, throwable, *args)
    fun debug(tag: String, msg: String, throwable: Throwable? = null, vararg args: Any?) = d(tag, msg, throwable, *args)
    fun info(tag: String, msg: String, throwable: Throwable? = null, vararg args: Any?) = i(tag, msg, throwable, *args)
    fun warn(tag: String, msg: String, throwable: Throwable? = null, vararg args: Any?) = w(tag, msg, throwable, *args)
    fun error(tag: String, msg: String, throwable: Throwable? = null, vararg args: Any?) = e(tag, msg, throwable, *args)

    /** Debug line; the form the record and upload code logs its steps with. */
    fun log(tag: String, msg: String, throwable: Throwable? = null, vararg args: Any?) = d(tag, msg, throwable, *args)
    /**
     * a logs at debug, h at info, and m, logError and report at error.
     */
    fun a(tag: String, msg: String, throwable: Throwable? = null, vararg args: Any?) = d(tag, msg, throwable, *args)
    fun h(tag: String, msg: String, throwable: Throwable? = null, vararg args: Any?) = i(tag, msg, throwable, *args)
    fun m(tag: String, msg: String, throwable: Throwable? = null, vararg args: Any?) = e(tag, msg, throwable, *args)
    fun logError(tag: String, msg: String, throwable: Throwable? = null, vararg args: Any?) = e(tag, msg, throwable, *args)
    fun report(tag: String, msg: String, throwable: Throwable? = null, vararg args: Any?) = e(tag, msg, throwable, *args)

    /**
     * The getter reads TrackUtils.logger on each access.
     */
    companion object {
        /** The stats module's shared logger. */
        @JvmStatic
        val logger: Logger2
            get() = TrackUtils.logger

        @JvmStatic
        fun info(logger: Logger2, tag: String, msg: String) = logger.i(tag, msg)
        @JvmStatic
        fun debug(logger: Logger2, tag: String, msg: String) = logger.d(tag, msg)
        @JvmStatic
        fun w(logger: Logger2, tag: String, msg: String) = logger.w(tag, msg)
        @JvmStatic
        fun warn(logger: Logger2, tag: String, msg: String) = logger.w(tag, msg)
        @JvmStatic
        fun error(logger: Logger2, tag: String, msg: String) = logger.e(tag, msg)
    }
}
