/*
 * Web view fragment that loads only addresses accepted by UrlChecker.isHttpUrl, taken from its
 * arguments. onCreate copies the url and title into fields, which getLoadUrl and the toolbar later
 * read. The toolbar's back arrow closes the host activity. The external-browser check answers true
 * only for main-frame requests made with a user gesture.
 */
package com.aldetro.interactive.main.ui.web

import android.os.Bundle
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.Toolbar
import jsbridge.JsWebViewHandler
import com.aldetro.interactive.common.base.BaseWebViewFragment
import app.intent.UrlJumpHandler
import app.res3.DrawableIds
import routing.UrlChecker
import app.web.util.WebContainerUtils

class CommonWebFragment : BaseWebViewFragment() {


    private var customUrl: String? = null
    private var customTitle: String? = null

    override fun getLoadUrl(): String {
        // A missing url becomes an empty string; if this runs before onCreate, customUrl is still
        // null and the result is also empty.
        val url = customUrl ?: ""
        // 拒绝 scheme 不安全的 URL
        if (url.isNotEmpty() && !UrlChecker.isHttpUrl(url)) {
            // A non-empty url that UrlChecker rejects is logged with at most its first 50
            // characters and replaced by an empty string.
            UrlJumpHandler.logWarning(
                "CommonWebFragment",
                "Blocked URL with unsafe scheme: ${url.take(50)}"
            )
            return ""
        }
        return url
    }

    override fun WebView.initWebView() {
        // Debugging is switched on only when the develop service is present; a null service leaves
        // the WebView unchanged.
        WebContainerUtils.getDevelopService()?.setWebContentsDebuggingEnabled()
    }

    override fun JsWebViewHandler.initWebBridge() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        customUrl = arguments?.getString("url")
        customTitle = arguments?.getString("title")
    }

    override fun getLoadingView(): View? = null

    override fun toolBar(): Toolbar = Toolbar(context).apply {
        fitsSystemWindows = true
        title = customTitle
        setNavigationIcon(DrawableIds.ic_back_black)  //Set Navigation Icon
        setNavigationOnClickListener {
            requireActivity().finish()
        }
    }

    override fun shouldOpenUrlInExternalBrowser(request: WebResourceRequest): Boolean =
        request.isForMainFrame && request.hasGesture() // 仅主页面且有用户交互时才处理

    companion object
}
