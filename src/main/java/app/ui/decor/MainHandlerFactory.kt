/*
 * Creates a Handler bound to the main thread's looper when invoked.
 */
package app.ui.decor

import android.os.Handler
import android.os.Looper

object MainHandlerFactory : Function0<Handler> {
    override fun invoke() = Handler(Looper.getMainLooper())
}
