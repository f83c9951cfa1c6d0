package com.heytap.nearx.cloudconfig.util

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Looper
import android.os.Process

/**
 * Process helpers of the cloud config.
 */
object ProcessProperties {

    /**
     * Name of the current process, or null when it can't be found.
     */
    @JvmStatic
    fun getProcessName(context: Context): String? {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName()
        }
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return null
        val pid = Process.myPid()
        return manager.runningAppProcesses?.firstOrNull { it.pid == pid }?.processName
    }
}

fun isMainThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()

/**
 * The context whose storage keeps the configs: the device-protected storage when the app runs
 * before the user unlocks (direct boot aware), else the application context.
 */
fun getStorageContext(context: Context): Context? {
    val app = context.applicationContext ?: context
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && app.isDeviceProtectedStorage) {
        app.createDeviceProtectedStorageContext()
    } else {
        app
    }
}
