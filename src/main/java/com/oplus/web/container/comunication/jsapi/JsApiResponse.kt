package com.oplus.web.container.comunication.jsapi

import jsbridge.JsApiCallback

/**
 * Shorthands for answering a JS API call.
 */
object JsApiResponse {
    /** The page called an API that no executor or interceptor handles. */
    const val CODE_NOT_SUPPORT = 5001

    @JvmStatic
    fun invokeFailed(callback: JsApiCallback?, code: Int, msg: String?) {
        callback?.onFailure(code, msg)
    }
}
