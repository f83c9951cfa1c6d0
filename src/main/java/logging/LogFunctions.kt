/*
 * Each function hands its tag, format and arguments unchanged to the UrlJumpHandler helper of the
 * same level, spreading the varargs again. The file name makes Java see them as static methods of
 * LogFunctions.
 */
@file:JvmName("LogFunctions")

package logging

import app.intent.UrlJumpHandler

/** Top-level forms of the app's log helpers (UrlJumpHandler's companion). */
fun logMessage(tag: String, format: String, vararg args: Any?) =
    UrlJumpHandler.logMessage(tag, format, *args)

fun logDebug(tag: String, format: String, vararg args: Any?) =
    UrlJumpHandler.logDebug(tag, format, *args)

fun logWarning(tag: String, format: String, vararg args: Any?) =
    UrlJumpHandler.logWarning(tag, format, *args)

fun logError(tag: String, format: String, vararg args: Any?) =
    UrlJumpHandler.logError(tag, format, *args)

/**
 * Only this one accepts a null tag and format, and passes them on as given.
 */
fun logErrorWithThrowable(tag: String?, format: String?, throwable: Throwable?, vararg args: Any?) =
    UrlJumpHandler.logErrorWithThrowable(tag, format, throwable, *args)
