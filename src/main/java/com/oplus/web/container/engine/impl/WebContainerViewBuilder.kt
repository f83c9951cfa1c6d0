package com.oplus.web.container.engine.impl

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import secure.web.SecureWebChromeClient
import secure.web.SecureWebViewClient
import webview.WebContainerView

/**
 * Makes the web view of the secure container: its page and chrome events go through the secure
 * clients, which load https pages only and pass the events on to the page listener.
 */
class WebContainerViewBuilder {
    fun build(context: Context, lifecycleOwner: LifecycleOwner?): WebContainerView {
        val view = WebContainerView(context, lifecycleOwner)
        view.setWebViewClient(SecureWebViewClient())
        view.setWebChromeClient(SecureWebChromeClient())
        return view
    }
}
