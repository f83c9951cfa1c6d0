package jsbridge

import org.json.JSONObject

/**
 * Answers one JS API call. Every answer carries code, msg and data; code 0 is success. A call is
 * answered once: later answers to the same call are dropped.
 */
abstract class JsApiCallback {
    private var answered = false

    /** Sends the answer object to the page. */
    protected abstract fun deliver(response: JSONObject)

    @Synchronized
    fun invoke(response: JSONObject) {
        if (answered) return
        answered = true
        deliver(response)
    }

    fun onSuccess() = onSuccess(JSONObject())

    fun onSuccess(data: JSONObject?) {
        invoke(JSONObject().put("code", 0).put("msg", "success").put("data", data ?: JSONObject()))
    }

    fun onFailure(code: Int, msg: String?) {
        invoke(JSONObject().put("code", code).put("msg", msg ?: "").put("data", JSONObject()))
    }

    /** Tells the page the call was received, before or without any result. */
    @Synchronized
    fun acknowledge() {
        if (answered) return
        deliver(JSONObject().put("code", 0).put("msg", "success").put("data", JSONObject()))
    }
}
