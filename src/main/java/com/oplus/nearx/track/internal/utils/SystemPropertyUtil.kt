/*
 * Reads Android system properties by reflection on the hidden android.os.SystemProperties class,
 * which is resolved once when the object loads. Each getter returns a fallback (null, "" or false)
 * when the class is missing or the reflective call fails, and logs the error.
 */
package com.oplus.nearx.track.internal.utils

import android.util.Log

internal object SystemPropertyUtil {
    /**
     * Null when the class lookup failed; every getter then returns its fallback without logging.
     */
    @JvmField
    val systemPropertiesClass: Class<*>? = try {
        Class.forName("android.os.SystemProperties")
    } catch (e: ClassNotFoundException) {
        Log.e("SystemProperty", e.message ?: "findClassError")
        null
    }

    @JvmStatic
    fun get(key: String): String? = systemPropertiesClass?.run {
        runCatching {
            getMethod(
                    "get",
                    String::class.java
            ).invoke(null, key) as String
        }.getOrElse({
            Log.e("SystemProperty", it.message ?: "getError")
            null
        })
    }

    @JvmStatic
    fun getOrEmpty(key: String): String = systemPropertiesClass?.run {
        runCatching {
            // Passes "" as the default value, so an unset key yields "".
            getMethod(
                    "get",
                    String::class.java,
                    String::class.java
            ).invoke(null, key, "") as String
        }.getOrElse({
            Log.e("SystemProperty", it.message ?: "getError")
            ""
        })
    } ?: ""

    @JvmStatic
    fun getBoolean(key: String?): Boolean = systemPropertiesClass?.run {
        runCatching {
            // An unset key and a failed call both yield false.
            getMethod(
                    "getBoolean",
                    String::class.java,
                    Boolean::class.java
            ).invoke(null, key, false) as Boolean
        }.getOrElse({
            Log.e("SystemProperty", it.message ?: "getBooleanError")
            false
        })
    } ?: false
}
