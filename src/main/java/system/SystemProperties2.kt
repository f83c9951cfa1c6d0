package system

import android.annotation.SuppressLint

/**
 * Reads Android system properties (android.os.SystemProperties, reached by reflection); any
 * failure gives the default.
 */
object SystemProperties2 {
    @JvmStatic
    @SuppressLint("PrivateApi")
    fun get(key: String, def: String): String = try {
        Class.forName("android.os.SystemProperties")
            .getMethod("get", String::class.java, String::class.java)
            .invoke(null, key, def) as String? ?: def
    } catch (t: Throwable) {
        def
    }
}
