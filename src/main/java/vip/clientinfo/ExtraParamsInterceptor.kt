package vip.clientinfo

import com.oplus.web.container.comunication.jsapi.JsApiInterceptor
import jsbridge.JsApiArguments
import jsbridge.JsApiCallback
import jsbridge.JsApiFragment
import org.json.JSONObject

/**
 * Answers the page's "vip.getExtraParams" with the extra query values the caller of the web
 * container passed, as a JSON object of strings.
 */
class ExtraParamsInterceptor(private val extraParams: HashMap<*, *>?) : JsApiInterceptor("vip", "getExtraParams") {
    override fun intercept(fragment: JsApiFragment, apiArguments: JsApiArguments, callback: JsApiCallback) {
        val data = JSONObject()
        extraParams?.forEach { (key, value) ->
            if (key != null) data.put(key.toString(), value?.toString() ?: "")
        }
        callback.onSuccess(data)
    }
}
