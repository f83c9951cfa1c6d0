/*
 * Sets up the web page container for a half-screen payment view. It supplies a default state view
 * adapter and turns off WebView instance-state saving on creation. When the WebView is configured,
 * it rebuilds the user agent from the current one plus a device header and two fixed headers.
 */
package com.oplus.pay.opensdk.web.ui.half

import android.os.Bundle
import com.oplus.web.container.webview.core.StateViewAdapter
import com.oplus.web.container.webview.core.WebContainerFragment
import compat.EntityParser
import websettings.WebViewController
import pay.web.status.DefaultStateViewAdapter
import webview.WebContainerView

/**
 * 依赖于 WebContainerView 的页面容器
 */
class PayHalfWebContainerFragment : WebContainerFragment() {
    override fun onCreateStateViewAdapter(): StateViewAdapter {
        return DefaultStateViewAdapter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setWebViewSaveInstanceState(false)
        webView?.webViewController?.enableNestedEx()
    }

    override fun onConfigWebView(webView: WebContainerView?) {
        super.onConfigWebView(webView)
        val context = getContext()
        val controller: WebViewController? = webView?.webViewController
        val currentUa = controller?.userAgent
        // A fragment without a context cannot build the user agent, so configuration stops here
        // with an exception.
        if (context == null) {
            throw RuntimeException("WebContainerUaBuilder context should not be null!")
        }
        // The builder starts from the controller's existing user agent, which is null when there
        // is no WebView or controller; after the headers are added, its content is read back as
        // text and replaces the user agent.
        val uaBuilder = EntityParser(context, currentUa, 3)
        uaBuilder.withSsoDeviceHeader()
        uaBuilder.addHeader("PlatformIdentify", "1")
        uaBuilder.addHeader("paySDKVersion", "30605")
        val uaString = (uaBuilder.content as StringBuilder).toString()
        webView?.webViewController?.setUserAgent(uaString)
    }
}
