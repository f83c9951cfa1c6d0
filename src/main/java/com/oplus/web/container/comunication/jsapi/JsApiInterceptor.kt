package com.oplus.web.container.comunication.jsapi

import jsbridge.JsApiArguments
import jsbridge.JsApiCallback
import jsbridge.JsApiFragment
import oa.Item

/**
 * Takes over the JS API "[product].[method]" in the container it is handed to, before any
 * registered executor of that name runs.
 */
abstract class JsApiInterceptor(val product: String?, val method: String?) : Item {

    override fun matches(method: String?): Boolean = method != null && method == "$product.${this.method}"

    abstract override fun intercept(
        fragment: JsApiFragment,
        apiArguments: JsApiArguments,
        callback: JsApiCallback
    )
}
