package com.oplus.pay.opensdk.web.ui

import android.app.Activity
import android.os.Bundle
import app.webcontainer.PluginRegistry
import app.webcontainer.WebContainerRouter
import oa.Item

/**
 * Entry of the link "opluspay://<package>/webcontainer?country=&token=&webUrl=&traceId=" that the
 * task wall launch sends. It takes back the interceptors and the page listener registered under
 * the codes in the extras, opens webUrl in the web container through WebContainerRouter, and
 * finishes.
 */
class WebContainerLinkActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val uri = intent?.data
        val webUrl = uri?.getQueryParameter("webUrl")
        if (uri == null || uri.scheme != "opluspay" || uri.path != "/webcontainer" || webUrl.isNullOrEmpty()) {
            finish()
            return
        }
        val interceptors: List<Item> =
            PluginRegistry.listenersByKey.remove(intent.getIntExtra("_extra_interceptor_code", 0)) ?: emptyList()
        val listener = PluginRegistry.refsById.remove(intent.getIntExtra("_extra_callback_code", 0))?.get()
        WebContainerRouter.startWebContainer(
            this,
            uri.getQueryParameter("country") ?: "",
            webUrl,
            null,
            listener,
            "token",
            uri.getQueryParameter("token"),
            uri.getQueryParameter("traceId"),
            intent.getBooleanExtra("_extra_ignore_check_host", false) && (listener != null || interceptors.isNotEmpty()),
            interceptorList = *interceptors.toTypedArray()
        )
        finish()
    }
}
