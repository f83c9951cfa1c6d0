/*
 * Keeps one SharedPreferences file per process, opened once by init; until then, reads give the
 * default and writes are dropped.
 */
package com.heytap.nearx.cloudconfig.basekit.sp

import android.content.Context
import android.content.SharedPreferences

/**
 * The cloud config's small settings (per process): times and intervals of update checks.
 */
object SPUtils {

    @Volatile
    private var prefs: SharedPreferences? = null

    @JvmStatic
    fun init(context: Context, processName: String) {
        // Only the first init opens the file; later calls, even with another process name, change
        // nothing.
        if (prefs == null) {
            // E.g. process "app:push" gives "nearx_cloud_sp_app_push"; an empty process name gives
            // "nearx_cloud_sp".
            val name = "nearx_cloud_sp" + if (processName.isEmpty()) "" else "_" + processName.replace(':', '_')
            prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE)
        }
    }

    @JvmStatic
    fun getLong(key: String, default: Long): Long = prefs?.getLong(key, default) ?: default

    @JvmStatic
    fun putLong(key: String, value: Long) {
        prefs?.edit()?.putLong(key, value)?.apply()
    }

    @JvmStatic
    fun getString(key: String, default: String): String = prefs?.getString(key, default) ?: default

    @JvmStatic
    fun putString(key: String, value: String) {
        prefs?.edit()?.putString(key, value)?.apply()
    }
}
