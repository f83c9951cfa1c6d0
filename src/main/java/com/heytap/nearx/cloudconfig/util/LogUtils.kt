package com.heytap.nearx.cloudconfig.util

import logging.Logger

/**
 * The cloud config's log: after attach, entries go to the logger of the cloud config (with its
 * level and hook); before that, to the app log.
 */
object LogUtils {

    @Volatile
    private var logger: Logger? = null

    @JvmStatic
    fun attach(logger: Logger) {
        this.logger = logger
    }

    @JvmStatic
    fun d(tag: String, msg: String) {
        logger?.d(tag, msg) ?: Logger.d(tag, msg)
    }

    @JvmStatic
    fun i(tag: String, msg: String) {
        logger?.info(tag, msg) ?: Logger.i(tag, msg)
    }

    @JvmStatic
    @JvmOverloads
    fun w(tag: String, msg: String, throwable: Throwable? = null) {
        logger?.warn(tag, msg, throwable) ?: Logger.w(tag, msg)
    }

    @JvmStatic
    @JvmOverloads
    fun e(tag: String, msg: String, throwable: Throwable? = null) {
        logger?.error(tag, msg, throwable) ?: Logger.e(tag, msg, throwable)
    }
}
