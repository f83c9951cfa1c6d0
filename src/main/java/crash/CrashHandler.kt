package crash

import android.os.Process
import com.heytap.browser.common.log.Log

/**
 * The app's handler for uncaught exceptions: the crash is written to the file log and the log is
 * flushed, then the handler that was in place before (the system's) gets the crash. With no
 * previous handler the process is killed, as the system handler would.
 */
class CrashHandler(private val defaultHandler: Thread.UncaughtExceptionHandler?) : Thread.UncaughtExceptionHandler {

    override fun uncaughtException(t: Thread, e: Throwable) {
        try {
            Log.e(TAG, e, "uncaught exception in thread %s", t.name)
            Log.appenderFlush(true)
        } catch (ignored: Throwable) {
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(t, e)
        } else {
            Process.killProcess(Process.myPid())
        }
    }

    companion object {
        private const val TAG = "CrashHandler"
    }
}
