/*
 * Shows a web container as a 360dp panel on the right edge of its parent. The remaining left space
 * is filled with a clickable view that calls the page's onLeftAreaClick JS function. The layout
 * work waits for the first global layout, when the parent's width is known, and removes its
 * listener so it runs once. addLeftClickOverlay finds an earlier overlay by tag and resizes it
 * instead of adding a second one. The load-state adapter is kept in stateAdapter as it is created.
 */
package com.oplus.pay.opensdk.web.ui

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import com.oplus.web.container.webview.core.StateViewAdapter
import com.oplus.web.container.webview.core.WebContainerFragment
import loadstate.WebLoadState
import logging.Logger2
import org.json.JSONObject
import app.webcontainer.WebContainerRouter
import webview.WebContainerView

class PayLandscapeRightFragment : WebContainerFragment() {

    companion object {
        private const val RIGHT_CONTAINER_WIDTH_DP = 360
        private const val LEFT_CLICK_EVENT = "onLeftAreaClick"
        private const val LEFT_CLICK_VIEW_TAG = "pay_landscape_left_click_view"
        private const val TAG = "PayLandscapeRightFragment"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setWebViewSaveInstanceState(false)
        // Runs only if the web view already exists at this point; otherwise initialize is skipped.
        webView?.webViewController?.initialize()
    }

    override fun onCreateStateViewAdapter(): StateViewAdapter {
        return WebLoadState(this).also {
            stateAdapter = it
        }
    }

    /**
     * Stays null until onCreateStateViewAdapter has run.
     */
    private var stateAdapter: WebLoadState? = null

    override fun onConfigWebView(webContainerView: WebContainerView?) {
        super.onConfigWebView(webContainerView)
        webContainerView?.webViewController?.let {
            it.setUserAgent(WebContainerRouter.buildUserAgent(context, webContainerView))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Once laid out, pin the web view to the right and cover the rest with a click area.
        view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removed first, so the layout change made below does not run this handler again.
                view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                // Only a ViewGroup parent can host the overlay; with any other parent nothing is
                // changed.
                val parent = view.parent as? ViewGroup ?: return
                val rightContainer = view
                val density = resources.displayMetrics.density
                // For example, a density of 3.0 gives 360 * 3.0 = 1080 px.
                val rightWidthPx = (RIGHT_CONTAINER_WIDTH_DP * density).toInt()
                val layoutParams = rightContainer.layoutParams
                // Only FrameLayout params carry gravity; with other params the panel keeps its
                // size, but the overlay is still added.
                if (layoutParams is FrameLayout.LayoutParams) {
                    layoutParams.width = rightWidthPx
                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                    layoutParams.gravity = Gravity.END
                    rightContainer.layoutParams = layoutParams
                }
                addLeftClickOverlay(parent)
            }
        })
    }

    private fun addLeftClickOverlay(root: ViewGroup) {
        val displayMetrics = resources.displayMetrics
        val rightWidthPx = (RIGHT_CONTAINER_WIDTH_DP * displayMetrics.density).toInt()
        val screenWidth = root.width
        // For example, a 2400 px root with a 1080 px panel leaves 1320 px; a root narrower than
        // the panel gives 0, and no overlay is made.
        val leftWidth = (screenWidth - rightWidthPx).coerceAtLeast(0)
        if (leftWidth == 0) {
            return
        }

        // A repeat call resizes the overlay already found by its tag, so only one overlay ever
        // exists.
        val existing = root.findViewWithTag<View>(LEFT_CLICK_VIEW_TAG)
        if (existing != null) {
            val params = existing.layoutParams
            if (params is FrameLayout.LayoutParams) {
                params.width = leftWidth
                params.height = ViewGroup.LayoutParams.MATCH_PARENT
                params.gravity = Gravity.START
                existing.layoutParams = params
            }
            return
        }

        val overlay = View(root.context)
        overlay.tag = LEFT_CLICK_VIEW_TAG
        overlay.isClickable = true
        // Forwards taps on the left area to the page's JS handler.
        overlay.setOnClickListener {
            val webView = webView
            // Taps are ignored while the web view is missing or detached from the window.
            if (webView == null) {
                return@setOnClickListener
            }
            val innerWebView = webView.webView
            if (innerWebView == null || !innerWebView.isAttachedToWindow) {
                return@setOnClickListener
            }
            val jsBridge = JSONObject()
            // An empty JSONObject prints as {}, so the page receives onLeftAreaClick({}).
            val js = "$LEFT_CLICK_EVENT($jsBridge)"
            this@PayLandscapeRightFragment.webView?.evaluateJs(js)
            Logger2.i("$TAG, $js")
        }
        val params = FrameLayout.LayoutParams(
            leftWidth,
            ViewGroup.LayoutParams.MATCH_PARENT,
            Gravity.START
        )
        // Index 0 places the overlay first among the children, so it is drawn beneath the web
        // container.
        root.addView(overlay, 0, params)
    }
}
