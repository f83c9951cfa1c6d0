package t8

import android.util.Log

/**
 * Debug log of the pay SDK's trace id cache.
 */
object Logger {
    private const val TAG = "TraceIdCache"

    @JvmStatic
    fun log(msg: String) {
        Log.d(TAG, msg)
    }
}
