/*
 * Builds a Handler on the looper of the shared, lazily started worker thread.
 */
package app.ui.decor

import android.os.Handler
import android.os.HandlerThread

object WorkerHandlerFactory : Function0<Handler> {
    override fun invoke(): Handler = Handler((DecorHandlers.workerThreadLazy.value as HandlerThread).looper)
}
