package com.aldetro.interactive.main.ui.home

import android.webkit.ValueCallback
import logging.logMessage

/**
 * When webView is null the script is skipped and the callback never fires.
 */
private fun HomeFragment.evaluateWebMethod(js: String, callbackTemp: ValueCallback<String>) {
    logMessage(TAG, "evaluateJavascript: $js")
    webView?.evaluateJavascript(js, callbackTemp)
}
