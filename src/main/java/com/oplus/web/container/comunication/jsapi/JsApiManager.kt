package com.oplus.web.container.comunication.jsapi

import com.oplus.web.container.webview.core.WebContainerFragment
import web.bridge.JsBinding

/**
 * The JS APIs a web container fragment answers through WebJsBridge: each method name is bound to
 * the executor JsApiRegister holds for it. A name with no executor gets the base executor, which
 * answers that the API is not supported.
 */
class JsApiManager(val fragment: WebContainerFragment) {
    fun getJsBinding(method: String?): JsBinding {
        val executor = JsApiRegister.getInstance().newExecutor(method) ?: BaseJsApiExecutor()
        val handler = object : JsApiHandler {
            override fun execute(fragment: jsbridge.JsApiFragment?, args: jsbridge.JsApiArguments, callback: jsbridge.JsApiCallback) {
                executor.handleJsApi(fragment, args, callback)
            }
        }
        // Not enabled: the call runs on the main thread, where executors may touch the page.
        return JsBinding(handler, false)
    }
}
