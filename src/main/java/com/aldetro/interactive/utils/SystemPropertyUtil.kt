/*
 * Reads an Android system property by reflection on the SystemProperties class; any failure is
 * logged and yields an empty string.
 */
package com.aldetro.interactive.utils

import android.annotation.SuppressLint
import app.intent.UrlJumpHandler.Companion.logError

internal object SystemPropertyUtil {
    @SuppressLint("PrivateApi")
    fun getSystemProperty(key: String): String {
        return try {
            val systemPropertiesClass = Class.forName("android.os.SystemProperties")
            // get is static, so the receiver passed to invoke is ignored.
            systemPropertiesClass.getMethod("get", String::class.java).invoke(systemPropertiesClass, key) as String
        } catch (throwable: Throwable) {
            logError("DeviceUtil", "getSystemProperty error:$throwable")
            ""
        }
    }
}
