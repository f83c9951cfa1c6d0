/*
 * Web container fragment variant created through newInstance. After the usual setup, onCreate
 * checks "vip.launchActivity" with checkInnerJsapiExist and, when the check is true, finishes the
 * host activity without animation. The fragment's own onCreate still completes. Unlike the other
 * fragments, it keeps no reference to its load-state adapter.
 */
package com.oplus.pay.opensdk.web.ui

import android.os.Bundle
import com.oplus.web.container.webview.core.StateViewAdapter
import com.oplus.web.container.webview.core.WebContainerFragment
import loadstate.WebLoadState
import app.webcontainer.WebContainerRouter
import webview.WebContainerView
import logging.Logger2 as SdkLogger

class PluginPayWebContainerFragment : WebContainerFragment() {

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
        if (checkInnerJsapiExist("vip.launchActivity")) {
            SdkLogger.warn("JsApi is empty")
            // When the fragment has no activity, nothing is finished.
            activity?.let {
                it.finish()
                it.overridePendingTransition(0, 0)
            }
        }
    }

    override fun onCreateStateViewAdapter(): StateViewAdapter {
        return WebLoadState(this)
    }

    companion object {
        /**
         * Create a [WebContainerFragment] instance object.
         *
         * @return A [WebContainerFragment] object.
         */
        @JvmStatic
        fun newInstance(arguments: Bundle?): PluginPayWebContainerFragment {
            val fragment =
                PluginPayWebContainerFragment()
            // Null arguments leave fragment.arguments unset instead of assigning null.
            if (arguments != null) {
                fragment.arguments = arguments
            }
            return fragment
        }
    }
}
