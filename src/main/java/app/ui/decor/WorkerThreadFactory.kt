/*
 * Creates, starts and returns a new HandlerThread whose looper worker handlers use.
 */
package app.ui.decor

import android.os.HandlerThread

object WorkerThreadFactory : Function0<Thread> {
    override fun invoke(): HandlerThread {
        val value = HandlerThread("decor-frame-worker")
        value.start()
        return value
    }
}
