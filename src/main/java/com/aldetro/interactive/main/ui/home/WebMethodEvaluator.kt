/*
 * Logs a script and runs it in the fragment's web view, passing the result to the callback; with
 * no web view nothing runs and the callback is never called.
 */
package com.aldetro.interactive.main.ui.home

import android.webkit.ValueCallback
import app.intent.UrlJumpHandler.Companion.logMessage

internal fun HomeFragment.evaluateWebMethod(js: String, callbackTemp: ValueCallback<String>) {
    logMessage(TAG, "evaluateJavascript: $js")
    webView?.evaluateJavascript(js, callbackTemp)
}
