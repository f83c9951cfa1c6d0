package vip.clientinfo

import android.content.Context
import com.oplus.web.container.comunication.jsapi.JsApiInterceptor
import jsbridge.JsApiArguments
import jsbridge.JsApiCallback
import jsbridge.JsApiFragment
import org.json.JSONObject

/**
 * Answers a page's client-context call ("[product].[method]") with the key-value map that
 * [getClientContext] builds for the hosting activity.
 */
abstract class BaseContextProvider(product: String, method: String) : JsApiInterceptor(product, method) {

    abstract fun getClientContext(context: Context): Map<String, String>

    override fun intercept(fragment: JsApiFragment, apiArguments: JsApiArguments, callback: JsApiCallback) {
        val context = fragment.activity
        if (context == null) {
            callback.onFailure(-1, "context is null")
            return
        }
        callback.onSuccess(JSONObject(getClientContext(context)))
    }
}
