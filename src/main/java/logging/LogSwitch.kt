package logging

import android.util.Log

/**
 * Whether detailed (debug) log lines are built at all: [runIfEnabled] runs its block only then.
 */
object LogSwitch {
    @Volatile
    @JvmStatic
    var enabled: Boolean = Log.isLoggable("LogSwitch", Log.DEBUG)

    @JvmStatic
    inline fun runIfEnabled(block: () -> Unit) {
        if (enabled) block()
    }
}
