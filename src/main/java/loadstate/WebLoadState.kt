/*
 * The overlay adds a hidden spinner and a full-size error label to the container once, then
 * switches their visibility as load events arrive. errorShown is shared between the calls:
 * showError sets it, showLoading and a tap on the label clear it, and hideLoading reads it so that
 * a load ending does not hide an error raised during it. attachOverlay has to run first, because
 * until then the views are null and the other calls change nothing.
 */
package loadstate

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.oplus.web.container.webview.core.StateViewAdapter
import com.oplus.web.container.webview.core.WebContainerFragment

/**
 * Plain state overlay of a pay page: a spinner while the page loads, and on a main-frame error a
 * message that reloads the page when tapped.
 */
class WebLoadState(private val fragment: WebContainerFragment) : StateViewAdapter {
    private var loadingView: ProgressBar? = null
    private var errorView: TextView? = null
    /**
     * True from a main-frame error until the next showLoading or a tap on the error label.
     */
    private var errorShown = false

    override fun attachOverlay(container: FrameLayout) {
        val context = container.context
        loadingView = ProgressBar(context).also {
            it.visibility = View.GONE
            // The spinner is centred over the page at its own wrapped size.
            container.addView(it, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        }
        errorView = TextView(context).also {
            it.visibility = View.GONE
            it.gravity = Gravity.CENTER
            it.setOnClickListener {
                // Cleared before the reload, so the next hideLoading can hide the label again
                // unless a new error sets the flag.
                errorShown = false
                fragment.webView?.reload()
            }
            container.addView(it, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        }
    }

    override fun showLoading() {
        errorShown = false
        errorView?.visibility = View.GONE
        loadingView?.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        loadingView?.visibility = View.GONE
        // hideLoading may follow showError for the same load; without this check, the error label
        // would vanish as the load ends.
        if (!errorShown) {
            errorView?.visibility = View.GONE
        }
    }

    /** Only a main-frame error replaces the page; a failed sub-resource leaves it shown. */
    override fun showError(message: String?, httpCode: Int, isForMainFrame: Boolean) {
        if (!isForMainFrame) return
        errorShown = true
        loadingView?.visibility = View.GONE
        errorView?.apply {
            // For example, code 404 with "Not Found" gives "404 Not Found", and a null message
            // gives "404 ".
            text = "$httpCode ${message ?: ""}"
            visibility = View.VISIBLE
        }
    }

    override fun onPause() {}

    override fun onDestroy() {
        // With the views dropped, later calls do nothing through their null-safe accesses.
        loadingView = null
        errorView = null
    }

    override fun onSaveInstanceState(outState: Bundle) {}
}
