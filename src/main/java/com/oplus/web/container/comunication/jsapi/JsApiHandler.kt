package com.oplus.web.container.comunication.jsapi

import jsbridge.JsApiArguments
import jsbridge.JsApiCallback
import jsbridge.JsApiFragment

/**
 * Runs one JS API call of a web page in [fragment] and answers through [callback].
 */
interface JsApiHandler {
    fun execute(fragment: JsApiFragment?, args: JsApiArguments, callback: JsApiCallback)
}
