/*
 * Handles a JS API call that opens a secure web page. It reads "url" and "country" from the call's
 * params, then checks that the calling fragment has an activity. It then configures a
 * SecureWebLauncher with the secure container activity and fragment classes and starts it from
 * that activity. Each failed check reports onFailure with code -1 and returns early, while a true
 * result from start reports onSuccess. The nested PageLogListener is handed to the launcher, so
 * events of the opened page are only logged.
 */
package com.oplus.pay.opensdk.web.jsapi

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import com.oplus.web.container.webview.core.SecureWebLauncher
import com.oplus.web.container.webview.core.SecureWebContainerActivity as SecureWebActivity
import com.oplus.web.container.webview.core.SecureWebContainerFragment as SecureWebFragment
import com.oplus.web.container.comunication.jsapi.BaseJsApiExecutor

import jsbridge.JsApiArguments
import jsbridge.JsApiCallback
import jsbridge.JsApiFragment
import annotations.JsApiExport
import app.annotation2.AccountLoginType
import app.annotation2.LevelAnnotation
import ma.PageListener
import logging.Logger2
import tracing.TraceMethod
import webview.WebContainerView

/**
 * Holds no state of its own: every call builds a fresh launcher and listener, so nothing carries
 * over between calls.
 */
@TraceMethod(method = "openSecureActivity", product = "pay")
@LevelAnnotation(level = AccountLoginType.CRITICAL)
@JsApiExport
class SecureLaunchExecute : BaseJsApiExecutor() {

    override fun handleJsApi(
        fragment: JsApiFragment?,
        apiArguments: JsApiArguments?,
        callback: JsApiCallback?
    ) {
        // A null arguments or params object makes these values null, and isNullOrEmpty below
        // treats null and empty alike.
        val url = apiArguments?.params?.optString(URL)
        val countryCode = apiArguments?.params?.optString(COUNTRY_CODE)
        // The url is checked before the country, so when both are missing only the url failure is
        // reported.
        if (url.isNullOrEmpty()) {
            callback?.onFailure(-1, "url is null")
            Logger2.w("SecureLaunchExecute url is null")
            return
        }
        if (countryCode.isNullOrEmpty()) {
            callback?.onFailure(-1, "countryCode is null")
            Logger2.w("SecureLaunchExecute countryCode is null")
            return
        }
        val context = fragment?.activity
        // The launcher is started from this activity, so a detached fragment ends the call here.
        if (fragment == null || context == null || context.applicationContext == null) {
            callback?.onFailure(-1, "context is null ")
            Logger2.w("SecureLaunchExecute context is null")
            return
        }
        try {
            // The launcher configured in apply is the same object that also starts, so every field
            // must be set before start is called.
            SecureWebLauncher().apply {
                this.extras = Bundle()
                this.pageTitle = ""
                if (!TextUtils.isEmpty(url)){
                    this.uri = Uri.parse(url)
                }
                this.activityClass = SecureWebActivity::class.java
                this.fragmentClass = SecureWebFragment::class.java
                this.countryCode = countryCode
                this.pageListener = PageLogListener()
            }.also {
                // A false return from start is reported as a failure with the message "start
                // router error", without any exception.
                if (it.start(fragment.activity)) {
                    Logger2.i("start router success")
                    callback?.onSuccess()
                } else {
                    Logger2.e("SecureLaunchExecute error")
                    callback?.onFailure(-1, "start router error")
                }
            }
        } catch (e: Exception) {
            Logger2.e("SecureLaunchExecute error: ${e.message}")
            callback?.onFailure(-1, "error msg:${e.message}")
        }
    }

    // Only logs the page events of the launched secure web page.
    class PageLogListener : PageListener {
        override fun onReceivedError(
            view: WebContainerView,
            errorCode: Int,
            description: String,
            failingUrl: String,
            isMainFrame: Boolean
        ) {
            Logger2.i("msg onReceivedError")
        }

        override fun onPageStarted(view: WebContainerView, url: String, favicon: Bitmap?) {
            Logger2.i("msg onPageStarted")
        }

        /**
         * Returns false for every URL, so this listener never claims a navigation for itself.
         */
        override fun shouldOverrideUrlLoading(view: WebContainerView, url: String?): Boolean {
            return false
        }

        override fun onReceivedSslError(view: WebContainerView, url: String) {
            Logger2.i("msg onReceivedSslError")
        }

        override fun onPageCommitVisible(view: WebContainerView, url: String) {
            Logger2.i("msg onPageCommitVisible")
        }

        override fun onPageFinished(view: WebContainerView, url: String) {
            Logger2.i("msg onPageFinished")
        }

    }

    /**
     * Keys read from the JS call's params; the country code is read under "country".
     */
    companion object{
        private const val URL = "url"
        private const val COUNTRY_CODE = "country"
    }
}
