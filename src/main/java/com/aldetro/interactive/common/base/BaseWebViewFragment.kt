/*
 * Provides an abstract fragment that hosts a WebView under an optional toolbar, with loading and
 * empty overlays stacked on top. onCreateView builds the layout and defers initWebView until the
 * WebView is attached to a window. initWebView installs the clients, runs the subclass's
 * WebView.initWebView and loads getLoadUrl(). Page callbacks drive the overlays: the first
 * non-blank page finish registers the JS bridge and, in a view-lifecycle coroutine, hides the
 * overlays and calls onPageLoadFinished, while one specific page title shows the empty view.
 * Resume, pause and destroy are forwarded to the WebView, and back presses step through web
 * history before the activity finishes.
 */
package com.aldetro.interactive.common.base

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Toolbar
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.oplus.nearx.track.internal.remoteconfig.GlobalConfigManager
import com.aldetro.interactive.core.webview.MyWebView
import jsbridge.JsWebViewHandler
import kotlinx.coroutines.launch
import app.intent.UrlJumpHandler.Companion.logDebug
import app.intent.UrlJumpHandler.Companion.logMessage
import app.intent.UrlJumpHandler.Companion.logWarning

abstract class BaseWebViewFragment : BaseFragment() {
    /**
     * The vertical LinearLayout holding the toolbar and WebView; onDestroyView empties it and
     * drops the reference.
     */
    private var container: ViewGroup? = null

    var webView: WebView? = null

    /**
     * Set only when getLoadingView() returns a view; it covers the WebView until a page finish or
     * the error title hides it.
     */
    var viewLoading: View? = null
    private var emptyView: View? = null
    /**
     * isFirstLoadSuccess flips on the first non-blank page finish, while isFirstLoadDelayed flips
     * later, inside the coroutine that hides the overlays, so later page finishes hide the loading
     * view only after that coroutine has run.
     */
    var isFirstLoadSuccess: Boolean = false
    var isFirstLoadDelayed: Boolean = false

    /**
     * URL of the most recent finished page, checked in shouldOverrideUrlLoading and cleared
     * whenever the clients are reinstalled.
     */
    private var currentUrl: String? = null

    /**
     * The returned view is cast to JsWebViewHandler after the first load, so an override that does
     * not implement it gets no JS bridge.
     */
    open fun createWebView(): WebView {
        return MyWebView(requireContext())
    }

    abstract fun toolBar(): Toolbar?

    abstract fun getLoadingView(): View?

    open fun getEmptyView(): View? {
        return null
    }

    /**
     * A null or empty argument only logs and returns; otherwise the loading overlay is shown and
     * the empty view hidden, so a retry from the empty state looks like a fresh load.
     */
    open fun loadUrl(loadUrl: String? = getLoadUrl()) {
        if (loadUrl.isNullOrEmpty()) {
            logWarning(TAG, "reload url is empty")
            return
        }
        logMessage(TAG, "reload loadUrl: ${getLoadUrl()}")
        viewLoading?.isVisible = true
        emptyView?.isVisible = false
        webView?.loadUrl(getLoadUrl() ?: "")
    }

    abstract fun getLoadUrl(): String?

    open fun shouldOpenUrlInExternalBrowser(request: WebResourceRequest): Boolean = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The overlays are added to this FrameLayout after the content, so they draw over the
        // toolbar and WebView, and the empty view, added last, sits above the loading view.
        val frameLayout = FrameLayout(requireContext())
        val linearLayout = LinearLayout(requireContext())
        linearLayout.orientation = LinearLayout.VERTICAL
        this.container = linearLayout
        val toolBar = toolBar()
        if (toolBar != null) {
            linearLayout.addView(toolBar)
        }
        val webView = createWebView()
        linearLayout.addView(webView, ViewGroup.LayoutParams(-1, -1))
        this.webView = webView
        // The listener removes itself before initializing, so a later detach and re-attach does
        // not reinstall the clients or reload the URL.
        if (webView.isAttachedToWindow) {
            initWebView()
        } else {
            webView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    webView.removeOnAttachStateChangeListener(this)
                    initWebView()
                }

                override fun onViewDetachedFromWindow(v: View) {}
            })
        }

        frameLayout.addView(linearLayout)

        getLoadingView()?.let {
            frameLayout.addView(it, FrameLayout.LayoutParams(-1, -1))
            viewLoading = it
        }
        getEmptyView()?.let {
            // Starts hidden; the error-title branch in onReceivedTitle is the only code here that
            // makes it visible.
            it.visibility = View.GONE
            frameLayout.addView(it, FrameLayout.LayoutParams(-1, -1))
            emptyView = it
        }
        return frameLayout
    }

    /**
     * Installs the clients before the subclass configures the WebView and before the first load
     * starts, so the first page's callbacks reach these handlers.
     */
    fun initWebView() {
        currentUrl = null

        isFirstLoadSuccess = false
        webView?.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                logMessage(TAG, "shouldOverrideUrlLoading url: ${request?.url}")
                // Compares the target with the URL recorded by the most recent onPageFinished.
                if (request?.url?.toString() == currentUrl) {
                    logDebug(TAG, "已加载完成的情况下又发生了重定向，阻止加载。")
                    webView?.stopLoading()
                    return false
                }
                if (request != null && shouldOpenUrlInExternalBrowser(request)) {
                    if (GlobalConfigManager.openUrlInBrowser(requireContext(), request.url.toString())) {
                        return true
                    }
                }
                return super.shouldOverrideUrlLoading(view, request)
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                logMessage(TAG, "onPageStarted url: $url")
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // The subclass hook runs on every finish, blank URLs included, before currentUrl
                // is updated.
                this@BaseWebViewFragment.onPageFinished(view)
                currentUrl = url
                logDebug(TAG, "onPageFinished url: $url")
                // For a blank URL currentUrl is already updated; only the overlay and bridge
                // handling is skipped.
                if (url.isNullOrBlank()) {
                    return
                }
                // Example: the first finished page takes this branch and schedules the coroutine.
                // A second page that finishes before the coroutine runs sees isFirstLoadDelayed
                // false, leaves the loading view as it is and hides only the empty view.
                if (!isFirstLoadSuccess) {
                    isFirstLoadSuccess = true
                    // 首次加载完成，注册bridge
                    (webView as? JsWebViewHandler)?.let {
                        it.initWebBridge()
                    }
                    // Runs on the view lifecycle scope, so the overlay changes and the suspend
                    // onPageLoadFinished are cancelled together with the view.
                    viewLifecycleOwner.lifecycleScope.launch {
                        viewLoading?.isVisible = false
                        emptyView?.isVisible = false
                        isFirstLoadDelayed = true
                        onPageLoadFinished()
                    }
                } else {
                    if (isFirstLoadDelayed) {
                        viewLoading?.isVisible = false
                    }
                    emptyView?.isVisible = false
                }
            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
                logWarning(TAG, "reason:${error?.description},code:${error?.errorCode}")
            }

            override fun shouldInterceptRequest(
                view: WebView?,
                request: WebResourceRequest?
            ): WebResourceResponse? {
                // WebView calls this off the main thread for every resource, so
                // onShouldInterceptRequest must not touch views; the default response is always
                // returned, so the hook can only observe URLs.
                val intercepted :String? = request?.url?.toString()
                onShouldInterceptRequest(intercepted)
                return super.shouldInterceptRequest(view, request)
            }
        }
        webView?.webChromeClient = object : WebChromeClient() {

            override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
                logDebug("$TAG-H5", consoleMessage?.message().toString())
                return super.onConsoleMessage(consoleMessage)
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                logMessage(TAG, "onReceivedTitle:$title")
                // On an exact title match, the loading overlay is swapped for the empty view;
                // loadUrl hides the empty view again.
                if (title == "网页无法打开") {
                    viewLoading?.isVisible = false
                    emptyView?.isVisible = true
                }
            }

            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                logDebug(TAG, "progress:${newProgress}")
            }
        }
        // Calls the subclass's abstract WebView.initWebView extension, not this method.
        webView?.let {
            it.initWebView()
        }
        // A null or empty URL skips the initial load entirely.
        val loadUrl = getLoadUrl() ?: ""
        if (loadUrl.isNotEmpty()) {
            logMessage(TAG, "loadUrl:$loadUrl")
            webView?.loadUrl(loadUrl)
        }
    }

    open fun onShouldInterceptRequest(url: String?) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The reference and the container are cleared so the destroyed WebView and the toolbar are
        // not reused by a later view.
        webView?.destroy()
        webView = null
        container?.removeAllViews()
        container = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tied to this fragment's lifecycle, so the callback stops intercepting once the fragment
        // is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(
            this,
            object : androidx.activity.OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    if (webView?.canGoBack() == true) {
                        webView?.goBack()
                    } else {
                        activity?.finish()
                    }
                }
            })
    }

    override fun onResume() {
        super.onResume()
        webView?.onResume()
    }

    override fun onPause() {
        super.onPause()
        webView?.onPause()
    }

    /**
     * 页面加载完成
     * @param view WebView
     */
    open fun onPageFinished(view: WebView?) {}

    /**
     * 页面首次加载成功，基本已加载完成，可进行后续操作
     */
    open suspend fun onPageLoadFinished() {}

    open fun openDelayLoading(): Boolean = false

    /**
     * 初始化配置webview
     * @receiver WebView 当前webview
     */
    abstract fun WebView.initWebView()

    /**
     * 和js进行交互时，注册处理
     * @receiver JsWebViewHandler 桥接注册处理类
     */
    abstract fun JsWebViewHandler.initWebBridge()
}
