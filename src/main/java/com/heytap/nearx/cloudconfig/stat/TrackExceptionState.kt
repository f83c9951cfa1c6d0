package com.heytap.nearx.cloudconfig.stat

import android.content.Context
import logging.LogUtils
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Marks the cloud config (with its SDK version) as a module whose crashes are collected: once per
 * process, the uncaught exceptions whose stack passes through the cloud config are logged before
 * the previous handler gets them.
 */
object TrackExceptionState {

    private val registered = AtomicBoolean(false)

    @JvmStatic
    fun registerExceptionCollector(context: Context, sdkVersion: String) {
        if (!registered.compareAndSet(false, true)) {
            return
        }
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
            if (throwable.stackTrace.any { it.className.startsWith("com.heytap.nearx.cloudconfig") }) {
                LogUtils.e("TrackExceptionState", "cloud config $sdkVersion crashed in ${context.packageName}", throwable)
            }
            previous?.uncaughtException(thread, throwable)
        }
    }
}
