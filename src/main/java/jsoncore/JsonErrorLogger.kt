package jsoncore

import android.util.Log

/** Logs a JSON read or write that failed, with the input it was given. */
object JsonErrorLogger {
    @JvmStatic
    fun log(msg: String, throwable: Throwable?) {
        Log.e("JsonUtils", msg, throwable)
    }
}
