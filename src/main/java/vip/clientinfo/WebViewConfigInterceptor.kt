package vip.clientinfo

import com.oplus.web.container.comunication.jsapi.JsApiInterceptor
import jsbridge.JsApiArguments
import jsbridge.JsApiCallback
import jsbridge.JsApiFragment
import ma.PageListener
import org.json.JSONObject

/**
 * Answers the page's "vip.getWebViewConfig" with how the container was opened: host check, country,
 * client info, the caller's key/value pair, its extra parameters and headers. [listener] is the
 * caller's page listener and is not sent to the page.
 */
class WebViewConfigInterceptor(
    private val ignoreCheckHost: Boolean?,
    private val countryCode: String?,
    private val clientInfo: String?,
    private val key: String?,
    private val value: String?,
    private val generalExtParams: HashMap<*, *>?,
    private val userAgent: HashMap<*, *>?,
    private val listener: PageListener?,
) : JsApiInterceptor("vip", "getWebViewConfig") {
    override fun intercept(fragment: JsApiFragment, apiArguments: JsApiArguments, callback: JsApiCallback) {
        val data = JSONObject()
            .put("ignoreCheckHost", ignoreCheckHost == true)
            .put("countryCode", countryCode ?: "")
            .put("clientInfo", clientInfo ?: "")
            .put("key", key ?: "")
            .put("value", value ?: "")
            .put("generalExtParams", toJson(generalExtParams))
            .put("headers", toJson(userAgent))
        callback.onSuccess(data)
    }

    private fun toJson(map: HashMap<*, *>?): JSONObject {
        val json = JSONObject()
        map?.forEach { (k, v) -> if (k != null) json.put(k.toString(), v?.toString() ?: "") }
        return json
    }
}
