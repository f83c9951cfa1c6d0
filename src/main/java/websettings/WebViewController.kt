package websettings

import android.os.Build
import android.webkit.WebSettings
import android.webkit.WebView

/**
 * Settings of one container web view. The no-argument setters put the setting to its locked-down
 * value, as the secure container wants it.
 */
class WebViewController(private val webView: WebView) {
    private val settings: WebSettings get() = webView.settings

    /** Settings every pay page needs: scripts, DOM storage, wide viewport, default cache. */
    fun initialize() {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        settings.cacheMode = WebSettings.LOAD_DEFAULT
    }

    fun setJavaScriptEnabled(enabled: Boolean) {
        settings.javaScriptEnabled = enabled
    }

    fun setDomStorageEnabled() {
        settings.domStorageEnabled = true
    }

    fun setAllowFileAccess(allow: Boolean) {
        settings.allowFileAccess = allow
    }

    /** No content:// access from the page. */
    fun setAllowContentAccess() {
        settings.allowContentAccess = false
    }

    fun setLoadWithOverviewMode(overview: Boolean) {
        settings.loadWithOverviewMode = overview
    }

    fun setUseWideViewPort() {
        settings.useWideViewPort = true
    }

    /** No pinch zoom. */
    fun setSupportZoom() {
        settings.setSupportZoom(false)
        settings.builtInZoomControls = false
    }

    /** An https page may not load http content. */
    fun setMixedContentAllowed() {
        settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
    }

    /** Nothing is taken from the cache: every load goes to the network. */
    fun setCacheEnabled() {
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
    }

    fun setGeolocationEnabled() {
        settings.setGeolocationEnabled(false)
    }

    @Suppress("DEPRECATION")
    fun setDatabaseEnabled() {
        settings.databaseEnabled = false
    }

    fun setMediaPlaybackRequiresUserGesture() {
        settings.mediaPlaybackRequiresUserGesture = true
    }

    @Suppress("DEPRECATION")
    fun setSaveFormData() {
        settings.saveFormData = false
    }

    @Suppress("DEPRECATION")
    fun setAllowUniversalAccessFromFileURLs() {
        settings.allowUniversalAccessFromFileURLs = false
        settings.allowFileAccessFromFileURLs = false
    }

    /** No window.open() without a user gesture. */
    fun setJavascriptDialogsBlocked() {
        settings.javaScriptCanOpenWindowsAutomatically = false
        settings.setSupportMultipleWindows(false)
    }

    fun clearHistory() = webView.clearHistory()

    fun clearCache() = webView.clearCache(true)

    /** Removes the interfaces a system web view may carry by default. */
    fun removeJavascriptInterfaces() {
        webView.removeJavascriptInterface("searchBoxJavaBridge_")
        webView.removeJavascriptInterface("accessibility")
        webView.removeJavascriptInterface("accessibilityTraversal")
    }

    /** Safe browsing on where the platform has it. */
    fun initSecurity() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            settings.safeBrowsingEnabled = true
        }
        settings.allowFileAccess = false
    }

    fun releaseResources() {
        webView.stopLoading()
        webView.clearHistory()
        webView.removeAllViews()
    }

    fun removeJsBridge() {
        webView.removeJavascriptInterface(webview.WebContainerView.BRIDGE_NAME)
    }

    /** Lets the web view scroll inside nested scrolling parents (the half-screen sheet). */
    fun enableNestedEx() {
        webView.isNestedScrollingEnabled = true
    }

    val userAgent: String?
        get() = settings.userAgentString

    fun setUserAgent(userAgent: String?) {
        settings.userAgentString = userAgent
    }
}
