/*
 * Handles the page's notifyMessage call by parsing its JSON params into a GalvoZaInfo and passing
 * action and param to galvoZaCallback. launchGalvoZa sets that callback to the caller's listener.
 */
package com.aldetro.interactive.galvoza.interceptor

import com.oplus.web.container.comunication.jsapi.JsApiResponse
import com.oplus.web.container.comunication.jsapi.JsApiInterceptor
import com.aldetro.interactive.galvoza.data.GalvoZaInfo
import jsbridge.JsApiArguments
import jsbridge.JsApiCallback
import jsbridge.JsApiFragment
import json2.JsonUtils
import app.intent.UrlJumpHandler
import org.json.JSONObject

// 接收任务墙 notifyMessage, 把 action/param 回调给调用方
class GalvoZaInfoInterceptor(action: String?, param: String?) : JsApiInterceptor(action, param) {

    companion object {
        private const val TAG = "GalvoZaInfoInterceptor"
    }

    var galvoZaCallback: ((String, String) -> Unit)? = null

    override fun intercept(
        fragment: JsApiFragment,
        apiArguments: JsApiArguments,
        callback: JsApiCallback
    ) {
        try {
            handleSyncPackageStatus(fragment, apiArguments.params, callback)
        } catch (e: Throwable) {
            // Any exception from parsing or from the caller's callback answers the JS call as
            // failed, with code 5000 and the exception message.
            JsApiResponse.invokeFailed(callback, 5000, e.message)
        }
    }

    fun handleSyncPackageStatus(
        fragment: JsApiFragment,
        apiArguments: JSONObject,
        callback: JsApiCallback
    ) {
        callback.acknowledge()

        UrlJumpHandler.logMessage(TAG, "task-wall handleSyncPackageStatus $apiArguments")
        // If the JSON yields null, nothing is forwarded.
        val info = JsonUtils.fromJson(apiArguments.toString(), GalvoZaInfo::class.java)
        info?.apply {
            galvoZaCallback?.invoke(action, param)
            // action 为 1 或 2 后不再回调
            if (action == "1") {
                galvoZaCallback = null
            }
            if (action == "2") {
                galvoZaCallback = null
            }
        }
    }
}
