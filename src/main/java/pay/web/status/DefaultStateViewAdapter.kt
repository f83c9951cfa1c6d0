/*
 * Shows loading, error and timeout states over a web view hosted in a PayHalfWebContainerFragment.
 * showLoading starts a 30000 ms timeout, and hideLoading cancels it and reveals the web view 100
 * ms later through mShowWebTask. showError for the main frame, or the timeout firing, swaps the
 * web view for an error panel. All view changes go through updateVisibility, which does nothing
 * until attachOverlay has inflated the panel and set hasLayer. onPause and onDestroy cancel both
 * pending tasks, and onDestroy also clears the overlay.
 */
package pay.web.status

import android.content.res.Configuration
import android.os.Handler
import android.os.Looper
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView

import com.oplus.pay.opensdk.web.ui.half.PayHalfWebContainerFragment
import com.oplus.web.container.webview.core.StateViewAdapter
import java.lang.ref.SoftReference
import logging.Logger2
import com.aldetro.interactive.utils.NetworkMonitor
import resources.ColorResources
import resources.IdResources
import resources.LayoutResources
import resources.StringResources

/**
 * @Description 网页容器状态view默认实现
 */
class DefaultStateViewAdapter(val fragment: PayHalfWebContainerFragment) : StateViewAdapter {
    /**
     * Bound to the main looper, so the timeout and reveal tasks run on the UI thread, where
     * updateVisibility touches views.
     */
    private val mHandler = Handler(Looper.getMainLooper())
    /**
     * Holds the adapter through a SoftReference, so a timeout that fires after the adapter has
     * been reclaimed changes nothing.
     */
    private val mTimeoutTask = TimeoutTask(SoftReference(this))
    private lateinit var mErrorView: View
    private lateinit var mAnimView: LottieAnimationView
    private lateinit var mTitle: TextView
    private lateinit var mDesc: TextView
    private lateinit var mLayer: FrameLayout
    /**
     * Holds one of the STATUS_ constants. It stays 0 until the first showLoading.
     */
    private var mStatus = 0
    /**
     * Set by attachOverlay and cleared by onDestroy. While it is false, updateVisibility returns
     * early, so the lateinit views are never read before they exist.
     */
    private var hasLayer = false
    /**
     * Only gates a debug log so it prints once per load cycle. showLoading, showError, onPause and
     * onDestroy reset it.
     */
    private var mLoadingDelayed = false

    /**
     * Kind 0 only makes the fragment's web view visible.
     */
    private val mShowWebTask: Runnable = DelayedWebTask(this, 0)

    /**
     * Removes both pending tasks before rescheduling, so at most one timeout is in flight. If
     * neither hideLoading nor a main-frame showError arrives within 30000 ms, TimeoutTask switches
     * to the error panel.
     */
    override fun showLoading() {
        mStatus = STATUS_LOADING
        mHandler.removeCallbacks(mTimeoutTask)
        mHandler.removeCallbacks(mShowWebTask)
        mLoadingDelayed = false
        mHandler.postDelayed(mTimeoutTask, WEB_DEFAULT_TIMEOUT.toLong())
        updateVisibility(this, false)
    }

    override fun hideLoading() {
        // A main-frame error already on screen takes precedence over a later page-finished call,
        // so the error panel stays.
        if (mStatus == STATUS_ERROR) {
            Logger2.warn("STATUS_ERROR return")
            return
        }
        mStatus = STATUS_NORMAL
        Logger2.debug("onPageFinished")
        mHandler.removeCallbacks(mTimeoutTask)
        mHandler.removeCallbacks(mShowWebTask)
        // The web view is made visible 100 ms from now rather than at once.
        mHandler.postDelayed(mShowWebTask, 100L)
        if (!mLoadingDelayed) {
            mLoadingDelayed = true
            Logger2.debug("DefaultStateViewAdapter - delay loading：600ms")
        }
    }

    /**
     * Must run before onDestroy, because mLayer is lateinit. The retry button runs a
     * DelayedWebTask with kind 12, which reloads the web view.
     */
    override fun attachOverlay(layer: FrameLayout) {
        mLayer = layer
        val rootView =
            LayoutInflater.from(layer.context).inflate(LayoutResources.half_default_pay_sdk_status_layout, layer, false)
        mErrorView = rootView.findViewById<View>(IdResources.default_status_error)
        mAnimView = rootView.findViewById(IdResources.opay_paysub_abnormal_animview)
        mTitle = rootView.findViewById(IdResources.opay_paysub_abnormal_title)
        mDesc = rootView.findViewById(IdResources.opay_paysub_abnormal_desc)
        rootView.findViewById<TextView>(IdResources.opay_paysub_abnormal_operate).setOnClickListener { DelayedWebTask(this, 12).run() }
        // hasLayer is still false at this point, so this call returns without changing anything.
        updateVisibility(this, false)
        layer.addView(rootView)
        hasLayer = true
    }

    override fun showError(description: String, errorCode: Int, isMainFrame: Boolean) {
        mLoadingDelayed = false
        // Only main-frame errors change the status and the views. Subresource errors are only
        // logged, and the loading timeout keeps running for them.
        if (isMainFrame) {
            mStatus = STATUS_ERROR
            mHandler.removeCallbacks(mTimeoutTask)
            updateVisibility(this, true)
        }
        Logger2.error("isMainFrame:" + isMainFrame + ", errorCode:" + errorCode + ", description:" + description)
    }

    override fun onDestroy() {
        mHandler.removeCallbacks(mTimeoutTask)
        mHandler.removeCallbacks(mShowWebTask)
        mLoadingDelayed = false
        hasLayer = false
        mLayer.removeAllViews()
    }

    override fun onSaveInstanceState(outState: Bundle) {}
    /**
     * Cancels the timeout and the reveal. A later showLoading or hideLoading schedules them again.
     */
    override fun onPause() {
        mHandler.removeCallbacks(mTimeoutTask)
        mHandler.removeCallbacks(mShowWebTask)
        mLoadingDelayed = false
    }

    private class TimeoutTask(private val handler: SoftReference<DefaultStateViewAdapter>) : Runnable {
        override fun run() {
            val adapter = handler.get()
            if (adapter != null) {
                adapter.mStatus = STATUS_TIMEOUT
                updateVisibility(adapter, true)
            }
        }
    }

    companion object {
        private const val STATUS_LOADING = 1
        private const val STATUS_NORMAL = 2
        private const val STATUS_ERROR = 3
        private const val STATUS_TIMEOUT = 4
        private const val WEB_DEFAULT_TIMEOUT = 30000

        /**
         * With true, it hides the web view and shows the error panel, with an animation chosen by
         * connectivity and night mode. With false, it shows the web view and hides the panel. Each
         * branch also sets its own window background color.
         */
        private fun updateVisibility(adapter: DefaultStateViewAdapter, showErrorStatus: Boolean) {
            if (!adapter.hasLayer) {
                return
            }
            val fragment = adapter.fragment
            
            if (showErrorStatus) {
                fragment.activity?.window?.setBackgroundDrawableResource(ColorResources.opay_pay_sdk_web_color_transparent_background_light)
                fragment.webView.webView.visibility = View.GONE
                adapter.mErrorView.visibility = View.VISIBLE
                val context = fragment.requireContext()
                // With no network, it shows the network-error animation along with the no-network
                // title and description. Otherwise only the animation changes, and the title and
                // description keep whatever text they held.
                if (!NetworkMonitor.isNetworkAvailable(context)) {
                    adapter.mAnimView.visibility = View.VISIBLE
                    // Masking uiMode leaves only the night bits. For example, UI_MODE_NIGHT_YES
                    // selects the night animation.
                    val currentNightMode = fragment.requireContext().resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
                    val drawable = adapter.mAnimView
                    if (currentNightMode == Configuration.UI_MODE_NIGHT_YES) {
                        adapter.mAnimView.setAnimation("anim/opay_network_error_night.json")
                        // A repeatCount of 0 plays the animation once. Cancelling before
                        // playAnimation makes it start again from the beginning.
                        drawable.repeatCount = 0
                        drawable.cancelAnimation()
                        adapter.mAnimView.playAnimation()
                    } else {
                        adapter.mAnimView.setAnimation("anim/opay_network_error.json")
                        drawable.repeatCount = 0
                        drawable.cancelAnimation()
                        adapter.mAnimView.playAnimation()
                    }
                    adapter.mTitle.text = fragment.requireContext().getString(StringResources.pay_sdk_web_web_no_network_title)
                    adapter.mDesc.text = fragment.requireContext().getString(StringResources.pay_sdk_web_web_no_network_desc)
                } else {
                    adapter.mAnimView.visibility = View.VISIBLE
                    val currentNightMode = fragment.requireContext().resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
                    val drawable = adapter.mAnimView
                    if (currentNightMode == Configuration.UI_MODE_NIGHT_YES) {
                        adapter.mAnimView.setAnimation("anim/loading_dark.json")
                        drawable.repeatCount = 0
                        drawable.cancelAnimation()
                        adapter.mAnimView.playAnimation()
                    } else {
                        adapter.mAnimView.setAnimation("anim/loading_light.json")
                        drawable.repeatCount = 0
                        drawable.cancelAnimation()
                        adapter.mAnimView.playAnimation()
                    }
                }
            } else {
                fragment.webView.webView.visibility = View.VISIBLE
                fragment.activity?.window?.setBackgroundDrawableResource(ColorResources.opay_pay_sdk_web_color_transparent)
                adapter.mErrorView.visibility = View.GONE
                adapter.mAnimView.visibility = View.GONE
            }
        }
    }
}
