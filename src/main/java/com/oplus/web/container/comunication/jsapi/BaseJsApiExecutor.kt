package com.oplus.web.container.comunication.jsapi

import jsbridge.JsApiArguments
import jsbridge.JsApiCallback
import jsbridge.JsApiFragment

/**
 * Native side of one JS API. JsApiRegister makes a new instance for every call. An API with no
 * handling of its own answers that it is not supported.
 */
open class BaseJsApiExecutor {
    open fun handleJsApi(
        fragment: JsApiFragment?,
        apiArguments: JsApiArguments?,
        callback: JsApiCallback?
    ) {
        JsApiResponse.invokeFailed(callback, JsApiResponse.CODE_NOT_SUPPORT, "${apiArguments?.method} is not supported")
    }
}
