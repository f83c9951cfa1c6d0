/*
 * Runs against the adapter's fragment web view: kind 0 makes it visible, and any other kind
 * reloads it.
 */
package pay.web.status

import android.view.View

class DelayedWebTask(private val handler: DefaultStateViewAdapter, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val view = handler.fragment.webView?.webView
                view?.setVisibility(View.VISIBLE)
            }
            else -> handler.fragment.webView.reload()
        }
    }
}
