/*
 * Static wrappers over an external log library: forwarding formatted info lines, recording device
 * details, and turning on console output by reflection.
 */
package app.log3

import java.lang.reflect.InvocationTargetException

object LogHelper {
    @JvmStatic
    fun logInfo(tag: String, format: String, vararg any: Any?) {
        com.heytap.browser.common.log.Log.i(tag, format, *any)
    }

    /**
     * Writes the device and OS build into the app log, so that the log files sent with feedback
     * carry them.
     */
    @JvmStatic
    fun appendColorLog() {
        com.heytap.browser.common.log.Log.i(
            "LogOwner", "device: %s %s, android %s (sdk %s), build %s",
            android.os.Build.MANUFACTURER, android.os.Build.MODEL, android.os.Build.VERSION.RELEASE,
            android.os.Build.VERSION.SDK_INT, android.os.Build.DISPLAY
        )
    }

    @JvmStatic
    fun enableConsoleLog() {
        try {
            // The class and its static setConsoleLogOpen(boolean) are found by name at runtime;
            // for a static method, invoke ignores the clazz receiver.
            val clazz = Class.forName("com.heytap.browser.common.log.Xlog")
            val setConsoleLogOpen =
                clazz.getMethod("setConsoleLogOpen", Boolean::class.javaPrimitiveType)
            setConsoleLogOpen.isAccessible = true
            setConsoleLogOpen.invoke(clazz, true)
        } catch (e: ClassNotFoundException) {
            android.util.Log.e("LogOwner", "reflectSetConsoleLogOpen: ", e)
        } catch (e: NoSuchMethodException) {
            android.util.Log.e("LogOwner", "reflectSetConsoleLogOpen: ", e)
        } catch (e: IllegalAccessException) {
            android.util.Log.e("LogOwner", "reflectSetConsoleLogOpen: ", e)
        } catch (e: InvocationTargetException) {
            android.util.Log.e("LogOwner", "reflectSetConsoleLogOpen: ", e)
        }
    }

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var logTag: String
}
