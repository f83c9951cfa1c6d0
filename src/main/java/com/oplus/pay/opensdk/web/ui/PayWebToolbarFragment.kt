/*
 * Variant of the pay web fragment without broadcast handling. It sets the router's user agent on
 * the web view, turns off web view state saving in onCreate and keeps the load-state adapter it
 * creates.
 */
package com.oplus.pay.opensdk.web.ui

import android.os.Bundle
import com.oplus.web.container.webview.core.StateViewAdapter
import com.oplus.web.container.webview.core.WebContainerFragment
import loadstate.WebLoadState
import app.webcontainer.WebContainerRouter
import webview.WebContainerView

/**
 * Hosts the pay-webpage
 */
class PayWebToolbarFragment : WebContainerFragment() {
    /**
     * Assigned in onCreateStateViewAdapter; nothing in this class clears it.
     */
    private var stateAdapter: WebLoadState? = null

    override fun onCreateStateViewAdapter(): StateViewAdapter {
        return WebLoadState(this).also {
            stateAdapter = it
        }
    }

    override fun onConfigWebView(webView: WebContainerView?) {
        super.onConfigWebView(webView)
        webView?.webViewController?.setUserAgent(
            WebContainerRouter.buildUserAgent(context, webView)
        )
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setWebViewSaveInstanceState(false)
        webView?.webViewController?.initialize()
    }
}
