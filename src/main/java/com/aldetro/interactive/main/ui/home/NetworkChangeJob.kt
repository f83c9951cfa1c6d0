/*
 * Tells the web page about a connectivity change by running a guarded JavaScript call through the
 * fragment's web callback.
 */
package com.aldetro.interactive.main.ui.home

import app.intent.UrlJumpHandler.Companion.logMessage

/**
 * 网络状态变化通知（JS 协议）
 */
class NetworkChangeJob(
    private val fragment: HomeFragment,
    private val connected: Boolean,
) {
    fun run() {
        // The Boolean becomes a literal; for example, true gives networkChange(true).
        val params = connected.toString()
        val script = "JavaScript:WebInterface && WebInterface.networkChange && WebInterface.networkChange("+params+")"
        logMessage("WebMethodCall", "callMethod:$script")
        val callBack = fragment.webMethodCallBack()
        callBack.invoke(script, null)
    }
}
