package vip.clientinfo

import com.oplus.web.container.comunication.jsapi.JsApiInterceptor
import jsbridge.JsApiArguments
import jsbridge.JsApiCallback
import jsbridge.JsApiFragment
import org.json.JSONObject

/**
 * Answers the page's "vip.getClientContext" with the client info the caller of the web container
 * passed (a JSON object text); without one, or when it is no JSON object, the answer is empty.
 */
class ClientInfoInterceptor(private val clientInfo: String?) : JsApiInterceptor("vip", "getClientContext") {
    override fun intercept(fragment: JsApiFragment, apiArguments: JsApiArguments, callback: JsApiCallback) {
        val data = clientInfo?.let { runCatching { JSONObject(it) }.getOrNull() } ?: JSONObject()
        callback.onSuccess(data)
    }
}
