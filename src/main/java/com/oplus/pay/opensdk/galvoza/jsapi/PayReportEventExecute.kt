/*
 * Handles the reportEvent call: it requires a non-empty eventId, flattens the optional "params"
 * object into a string map headed by event_id, and uploads that map through TraceHolder.autoTrace.
 * Every refusal and every caught exception uses code -1, so only the message tells them apart.
 */
package com.oplus.pay.opensdk.galvoza.jsapi

import app.trace2.TraceHolder
import logging.Logger2 as GalvoZaLogger
import com.oplus.web.container.comunication.jsapi.BaseJsApiExecutor
import annotations.JsApiExport
import jsbridge.JsApiArguments
import jsbridge.JsApiCallback
import jsbridge.JsApiFragment
import logging.Logger2
import org.json.JSONObject
import tracing.TraceMethod

@TraceMethod(method = "reportEvent", product = "pay")
@JsApiExport
class PayReportEventExecute : BaseJsApiExecutor() {
    private val TAG = "PayReportEventExecute"

    /**
     * Keeps event_id first, then the params keys in iteration order with values read by optString.
     * Empty values are dropped, and a params key named event_id replaces the eventId value in
     * place. Example: eventId "e1" with {"a":"1","b":""} gives {event_id=e1, a=1}.
     */
    private fun buildEventMap(eventId: String, paramsJson: JSONObject?): Map<String, String> {
        val result = linkedMapOf<String, String>()
        result["event_id"] = eventId
        paramsJson?.keys()?.forEach { k ->
            val v = paramsJson.optString(k, "")
            if (v.isNotEmpty()) {
                result[k] = v
            }
        }
        return result
    }

    override fun handleJsApi(
        fragment: JsApiFragment?,
        apiArguments: JsApiArguments?,
        callback: JsApiCallback?
    ) {
        Logger2.debug("$TAG handleJsApi called")
        try {
            val jsonObject = apiArguments?.params ?: run {
                Logger2.error("$TAG apiArguments is null")
                callback?.onFailure(-1, "Invalid arguments")
                return
            }

            val eventId = jsonObject.optString("eventId", "").takeIf { it.isNotEmpty() }
            val params = jsonObject.optJSONObject("params")

            if (eventId == null) {
                Logger2.error("$TAG eventId is required")
                callback?.onFailure(-1, "eventId is required")
                return
            }

            val map = buildEventMap(eventId, params)
            // Dropped while the statistics have not been set up (no trace instance yet).
            val trace = TraceHolder.autoTrace
            trace?.upload(map)
            GalvoZaLogger.debug("$TAG reportEvent success: eventId=$eventId")
            // onSuccess is sent even when the upload was skipped.
            callback?.onSuccess()
        } catch (e: Exception) {
            Logger2.error("$TAG handleJsApi error: ${e.message}")
            callback?.onFailure(-1, "Failed to report event: ${e.message}")
        }
    }
}
