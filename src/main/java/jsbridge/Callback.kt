package jsbridge

import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import android.webkit.WebView
import org.json.JSONArray
import org.json.JSONObject

/**
 * Native end of the message bridge of a web page. The page registers itself through the
 * "InjectJavascript" object and hands its queued messages over through "FlushMessageQueue";
 * replies to the page go out by send().
 */
class Callback {
    var webView: WebView? = null

    val handler = Handler(Looper.getMainLooper())

    /**
     * Replies that wait until the page has injected its bridge; null once it has.
     */
    var pendingCallbacks: MutableList<Map<String, Any?>>? = ArrayList()

    /**
     * Reply handlers for messages sent to the page, by their callbackID.
     */
    val callbackMap = HashMap<String, (Any?) -> Unit>()

    /**
     * Messages of the page that are no reply, in the order received.
     */
    val messageQueue = ArrayList<JSONObject>()

    private var nextCallbackId = 0

    /**
     * Sends a message to the page, e.g. {"responseID": id, "responseData": data}.
     */
    fun send(message: Map<String, Any?>) {
        val json = JSONObject()
        for ((key, value) in message) {
            json.put(key, JSONObject.wrap(value))
        }
        val script = "javascript:WebViewJavascriptBridge._handleMessageFromNative(" +
            JSONObject.quote(json.toString()) + ");"
        handler.post { webView?.evaluateJavascript(script, null) }
    }

    /**
     * Sends [data] to the page and gets the page's reply in [onResponse].
     */
    fun send(data: Any?, onResponse: (Any?) -> Unit) {
        synchronized(this) {
            val callbackId = "native_cb_" + (++nextCallbackId)
            callbackMap[callbackId] = onResponse
            val message = mapOf("callbackID" to callbackId, "data" to data)
            val pending = pendingCallbacks
            if (pending == null) send(message) else pending.add(message)
        }
    }

    inner class InjectJavascriptHandler {
        /**
         * Called by the page once its bridge script runs; the replies kept till now go out.
         */
        @JavascriptInterface
        fun inject() {
            val pending = synchronized(this@Callback) {
                val taken = pendingCallbacks ?: return
                pendingCallbacks = null
                taken
            }
            for (message in pending) send(message)
        }
    }

    inner class FlushMessageQueueHandler {
        /**
         * Takes the page's queued messages, a JSON array: replies go to their reply handler,
         * the rest is kept in messageQueue.
         */
        @JavascriptInterface
        fun flush(messages: String?) {
            if (messages.isNullOrEmpty()) return
            val array = try {
                JSONArray(messages)
            } catch (e: Exception) {
                return
            }
            for (i in 0 until array.length()) {
                val message = array.optJSONObject(i) ?: continue
                val responseId = message.optString("responseID")
                if (responseId.isNotEmpty()) {
                    val onResponse = synchronized(this@Callback) { callbackMap.remove(responseId) }
                    val data = message.opt("responseData")
                    handler.post { onResponse?.invoke(data) }
                } else {
                    messageQueue.add(message)
                }
            }
        }
    }
}
