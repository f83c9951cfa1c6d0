/*
 * Forwards each TimeTrackingManager report to the JS API callback's onSuccess, and does nothing
 * when that callback is null.
 */
package com.oplus.pay.opensdk.galvoza.jsapi

import com.oplus.pay.opensdk.galvoza.util.TimeTrackingManager

import jsbridge.JsApiCallback

import org.json.JSONObject

class OpenAppCallbackAdapter(private val callback: JsApiCallback?) : TimeTrackingManager.TimeTrackingCallback {
    override fun report(result: JSONObject) {
        callback?.onSuccess(result)
    }
}
