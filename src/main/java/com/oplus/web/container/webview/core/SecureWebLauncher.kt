package com.oplus.web.container.webview.core

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import app.web.util.WebContainerUtils
import ma.PageListener
import pagelistener.PageListenerRegistry

/**
 * Opens a page in the secure web container. The domain whitelist of [countryCode] is fetched
 * first (WebConfigFetcher); a URL that is not https or whose host the whitelist does not allow is
 * refused, and nothing is opened.
 */
class SecureWebLauncher {
    var extras: Bundle = Bundle()
    var pageTitle: String = ""
    var uri: Uri? = null
    var activityClass: Class<out Activity> = SecureWebContainerActivity::class.java
    var fragmentClass: Class<out SecureWebContainerFragment> = SecureWebContainerFragment::class.java
    var countryCode: String? = null
    var pageListener: PageListener? = null

    /**
     * @return true when the container activity was started
     */
    fun start(activity: Activity?): Boolean {
        val target = uri ?: return false
        if (activity == null) return false
        val fetcher = WebConfigFetcher()
        fetcher.targetUri = target
        fetcher.countryCode = countryCode
        fetcher.fetchDomainWhitelist()
        val url = target.toString()
        if (!url.lowercase().startsWith("https://") || !WebContainerUtils.isWhiteHost(url)) {
            return false
        }
        extras.putString("\$web_container_title", pageTitle)
        val intent = Intent(activity, activityClass)
            .putExtra("\$web_container_uri", target)
            .putExtra("\$web_container_fragment", fragmentClass)
            .putExtra("\$web_container_request_code", PageListenerRegistry.codeFor(pageListener))
            .putExtra("\$web_container_ext_bundle", extras)
        activity.startActivity(intent)
        return true
    }
}
