package com.oplus.web.container.comunication.jsapi

import app.webview.WebJsBridge
import com.nearme.themespace.decor.provider.JsApiTask
import executor.TaskExecutor
import jsbridge.JsApiCallback
import org.json.JSONObject

/**
 * One JS API call a page made through WebJsBridge.invoke: the session it was made in, the page's
 * callback name and the called method. Its answer goes back to the page on the main thread
 * (JsApiTask kind 3), and only while the bridge is still in that session.
 */
class JsApiRequest(
    val sessionId: Long,
    val callbackId: String,
    val bridge: WebJsBridge,
    val method: String?
) : JsApiCallback() {
    override fun deliver(response: JSONObject) {
        TaskExecutor.post(
            JsApiTask(this, response.opt("code"), response.optString("msg"), response.optJSONObject("data"), 3)
        )
    }
}
