/*
 * Runs one of several web-bridge and account jobs as a Runnable, chosen by kind and fed by four
 * untyped slots that run() casts per branch. Kind 4 takes a page's JS call, logs and traces it,
 * wraps the callback and schedules a kind 1 task, which parses the arguments text and hands it to
 * the JsBinding's handler; kind 2 does the same with an already parsed JSONObject. Kind 3 sends a
 * code/msg/data reply back through the request's bridge. Kind 0 forwards a statistic bundle to a
 * content provider, and kind 5 and every other kind turn an AccountResult into a filtered JSON
 * reply.
 */
package com.nearme.themespace.decor.provider

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.ArrayMap
import jsbridge.JsApiArguments
import jsbridge.JsApiCallback
import web.bridge.JsBinding
import com.oplus.web.container.comunication.jsapi.JsApiManager
import com.oplus.web.container.comunication.jsapi.JsApiRequest
import com.oplus.web.container.comunication.jsapi.JsApiResponse
import com.oplus.web.container.jsbridge.account.model.AccountInfo
import com.aldetro.interactive.account.repo.WebInsetsHelper
import executor.TaskExecutor
import app.intent.UrlJumpHandler
import app.annotation2.AccountLoginType
import org.json.JSONException
import org.json.JSONObject
import platform.PlatformApiProvider2
import result.AccountResult
import app.trace3.TraceManager
import weblog.WebLogger
import app.webview.WebJsBridge
import java.util.Collections
import java.util.HashMap

class JsApiTask : Runnable {

    /**
     * Argument slots whose meaning depends on kind; run() casts them inside the branch, so a
     * mismatched type throws ClassCastException only when the task runs, not when it is built.
     */
    val first: Any?

    val second: Any?

    val third: Any?

    val fourth: Any?

    // Selects which task run() performs
    val kind: Int

    /**
     * Stores its third argument in fourth and its fourth argument in third, which is where kind 2
     * looks for the JSON and the callback. When the third argument is typed String?, Kotlin picks
     * the next, more specific constructor instead, which keeps the order.
     */
    constructor(first: Any?, second: Any?, third: Any?, fourth: Any?, kind: Int) {
        this.kind = kind
        this.first = first
        this.second = second
        this.fourth = third
        this.third = fourth
    }

    /**
     * Keeps the slots in argument order; the kind 1 task built in the kind 4 branch comes through
     * here, since its arguments text is a String?, with that text as third and the callback as
     * fourth.
     */
    constructor(first: Any?, second: Any?, third: String?, fourth: Any?, kind: Int) {
        this.kind = kind
        this.first = first
        this.second = second
        this.third = third
        this.fourth = fourth
    }

    /**
     * Always builds a kind 4 task: the second parameter goes to third and is read by run() as the
     * method name, and the third parameter goes to second and is read as the arguments text.
     */
    constructor(first: WebJsBridge, second: String?, third: String?, fourth: String?) {
        this.kind = 4
        this.first = first
        this.second = third
        this.third = second
        this.fourth = fourth
    }

    /** The called method of a page's request, "" when the callback is not one. */
    private fun methodOf(callback: Any?): String = (callback as? JsApiRequest)?.method ?: ""

    override fun run() {
        when (kind) {
            0 -> {
                // Sends the bundle to provider.themeUri under the provider method
                // decor_api_statistic; any Throwable from that call is caught and logged with the
                // third slot's text, so a missing or failing provider does not escape run().
                val context: Context = first as Context
                val provider = second as PlatformApiProvider
                val bundle = fourth as Bundle?
                val str = third as String
                try {
                    context.contentResolver.call(provider.themeUri, "decor_api_statistic", null, bundle)
                } catch (e: Throwable) {
                    PlatformApiProvider2.logErrorMessage("PlatformApiProvider", "statistic error: $str")
                }
            }
            1 -> {
                val jsBridge = first as JsApiManager
                val jsBinding = second as JsBinding
                val argumentsText = third as String?
                val args = if (argumentsText != null) {
                    // Malformed text, for example {bad, throws JSONException and falls back to an
                    // empty object, the same as null text, so the handler always gets a
                    // JsApiArguments.
                    try {
                        JsApiArguments(methodOf(fourth), JSONObject(argumentsText))
                    } catch (e: JSONException) {
                        JsApiArguments(methodOf(fourth), JSONObject())
                    }
                } else {
                    JsApiArguments(methodOf(fourth), JSONObject())
                }
                // The same slot gives the method name only when it is a JsApiRequest, but it must
                // also cast to JsApiCallback here or run() throws.
                val callback = fourth as JsApiCallback
                jsBinding.handler.execute(jsBridge.fragment, args, callback)
            }
            2 -> {
                val jsBridge2 = first as JsApiManager
                val jsBinding2 = second as JsBinding
                // Same dispatch as kind 1, but with a prebuilt JSONObject in fourth; null becomes
                // an empty object, and the callback in third supplies the method name when it is a
                // JsApiRequest.
                val jObj = fourth as JSONObject?
                val args2 = JsApiArguments(methodOf(third), jObj ?: JSONObject())
                val jsApiCallback2 = third as JsApiCallback
                jsBinding2.handler.execute(jsBridge2.fragment, args2, jsApiCallback2)
            }
            3 -> {
                // Replies to a page request: second is the result code, sent as is, third is the
                // message and fourth is the data object.
                val respObj: JSONObject? = fourth as JSONObject?
                val request: JsApiRequest = first as JsApiRequest
                val sessionId = request.sessionId
                val callbackId = request.callbackId
                val bridge = request.bridge
                val methodName = request.method
                val codeStr = second.toString()
                val message = third as String?
                WebLogger.debugWithException("SimpleCallback", null, "invoke method: $methodName\n code: $codeStr\n message: $message\n")
                try {
                    // JSONObject.put removes the key when the value is null, so a null message or
                    // data leaves that key out of the reply.
                    bridge.sendCallback(sessionId, callbackId, JSONObject().put("code", second).put("msg", message).put("data", respObj))
                } catch (e2: Exception) {
                    // If building or sending fails, a second reply goes to the same session and
                    // callback id with the code and the exception's message but no data, so the
                    // page still gets an answer even if one of these puts fails.
                    WebLogger.error("SimpleCallback", null, e2)
                    val resp = JSONObject()
                    try {
                        resp.put("code", second)
                        resp.put("msg", e2.message)
                    } catch (e3: Exception) {
                        WebLogger.error("SimpleCallback", null, e2)
                    }
                    bridge.sendCallback(sessionId, callbackId, resp)
                }
            }
            4 -> {
                // Receives a page's JS call: the log line and the trace use the literal text null
                // for a missing web view.
                val first3: WebJsBridge = first as WebJsBridge
                val sb = StringBuilder()
                sb.append("invoke url: ")
                val webViewBridge = first3.webViewBridge
                sb.append(if (webViewBridge != null) webViewBridge.url else "null")
                sb.append("\n method: ")
                val methodName = third as String?
                sb.append(methodName)
                sb.append("\n arguments: ")
                val arguments = second as String?
                sb.append(arguments)
                WebLogger.debugWithException("WebViewManager", null, sb.toString())
                val currentWebViewBridge = first3.webViewBridge
                val pageUrl = if (currentWebViewBridge != null) currentWebViewBridge.url else "null"
                // TextUtils.isEmpty treats null and the empty string alike, so both are traced as
                // the text null.
                val method = if (TextUtils.isEmpty(methodName)) "null" else methodName
                val argumentsValue = if (!TextUtils.isEmpty(arguments)) arguments else "null"
                // The trace map starts from the helper's two pairs, then gets fixed event, tag and
                // category values plus the page url, method and arguments, and is uploaded as a
                // read-only view.
                val paramsMap: MutableMap<String, String?> = WebInsetsHelper.mapOfTwoPairs(
                        "method_id", "event_id_js_method_entrance",
                        "categoryId", "2015101", 8)
                paramsMap.put("log_tag", "2015101")
                paramsMap.put("event_id", "event_id_js_method_entrance")
                paramsMap.put("categoryStatId", "20151_WEB_SDK_STAT")
                paramsMap.put("url", pageUrl)
                paramsMap.put("methodName", method)
                paramsMap.put("arguments", argumentsValue)
                TraceManager.upload(Collections.unmodifiableMap(paramsMap))

                // With a callback name, the reply target is a JsApiRequest bound to this bridge's
                // session; without one, responses go to a callback that discards them.
                val callbackName = fourth as String?
                val reqData: Any = if (callbackName != null) {
                    JsApiRequest(
                        first3.sessionId,
                        callbackName,
                        first3,
                        methodName
                    )
                } else {
                    object : JsApiCallback() {
                        override fun deliver(response: JSONObject) {}
                    }
                }

                val jsBridge3: JsApiManager = first3.jsApi
                // Nothing is scheduled while the fragment has no activity, so such a call is
                // logged and traced but never handled.
                if (jsBridge3.fragment.activity != null) {
                    val jsBinding3: JsBinding = jsBridge3.getJsBinding(methodName)
                    val jsApiTasks = JsApiTask(jsBridge3, jsBinding3, arguments, reqData, 1)
                    // Enabled bindings run on the executor from TaskExecutor.Holder; all others
                    // are passed to TaskExecutor.post.
                    if (jsBinding3.enabled) {
                        TaskExecutor.Holder.executor.execute(jsApiTasks)
                    } else {
                        TaskExecutor.post(jsApiTasks)
                    }
                }
            }
            5 -> {
                // Builds a reply from a successful AccountResult whose data is a JSONObject;
                // fourth is the AccountLoginType whose ordinal picks the fields. A false success
                // flag or null data uploads a failed trace and calls invokeFailed with 5999.
                val result = second as AccountResult<*>
                val success: Boolean = result.success
                val callback = third as JsApiCallback
                if (success) {
                    val accountData: Any? = result.data
                    if (accountData != null) {
                        val jsonObject = accountData as JSONObject
                        val secondaryTokenMap: MutableMap<String, String> = ArrayMap()
                        // optString returns an empty string for a missing key, so every selected
                        // key is present in the reply even when the account data lacks it.
                        val secondaryToken = jsonObject.optString("secondaryToken")
                        val ssoid = jsonObject.optString("ssoid")
                        secondaryTokenMap["token"] = secondaryToken
                        secondaryTokenMap["ssoid"] = ssoid
                        secondaryTokenMap["classifyByAge"] = jsonObject.optString("classifyByAge")
                        val deviceInfoMap: MutableMap<String, String> = ArrayMap()
                        deviceInfoMap["accountName"] = jsonObject.optString("accountName")
                        deviceInfoMap["country"] = jsonObject.optString("country")
                        val authTokenMap: MutableMap<String, String> = ArrayMap()
                        authTokenMap["token_s"] = jsonObject.optString("token_s")
                        authTokenMap["ssoid_s"] = jsonObject.optString("ssoid_s")

                        val allMap: HashMap<String, String> = HashMap(8)
                        // Ordinal 2 sends accountName, country, token_s and ssoid_s (4 keys);
                        // ordinal 3 adds token, ssoid and classifyByAge (7 keys); any other
                        // ordinal sends only token_s and ssoid_s.
                        when ((fourth as AccountLoginType).ordinal) {
                            2 -> {
                                allMap.putAll(deviceInfoMap)
                                allMap.putAll(authTokenMap)
                            }
                            3 -> {
                                allMap.putAll(secondaryTokenMap)
                                allMap.putAll(deviceInfoMap)
                                allMap.putAll(authTokenMap)
                            }
                            else -> {
                                allMap.putAll(authTokenMap)
                            }
                        }

                        val jsonObject2 = JSONObject(allMap as Map<*, *>)
                        TraceManager.upload(UrlJumpHandler.buildTokenResultParams("success"))
                        callback.onSuccess(jsonObject2)
                        // Returning here skips the failure path below, which otherwise runs for
                        // both an unsuccessful result and null data.
                        return
                    }
                }
                TraceManager.upload(UrlJumpHandler.buildTokenResultParams("failed"))
                JsApiResponse.invokeFailed(callback, 5999, "failed")
            }
            else -> {
                // Every kind not matched above, including negative or larger values, reads the
                // result data as an AccountInfo rather than a JSONObject.
                val result2 = second as AccountResult<*>
                val success2: Boolean = result2.success
                val callback2 = third as JsApiCallback
                if (success2) {
                    val accountData: Any? = result2.data
                    if (accountData != null) {
                        val accountInfo = accountData as AccountInfo
                        val secondaryTokenMap: MutableMap<String, String?> = ArrayMap()
                        val secondaryToken2 = accountInfo.secondaryToken
                        val ssoid2 = accountInfo.ssoid
                        secondaryTokenMap["token"] = secondaryToken2
                        secondaryTokenMap["ssoid"] = ssoid2
                        secondaryTokenMap["classifyByAge"] = accountInfo.classifyByAge
                        val deviceInfoMap: MutableMap<String, String?> = ArrayMap()
                        deviceInfoMap["accountName"] = accountInfo.accountName
                        deviceInfoMap["country"] = accountInfo.country
                        deviceInfoMap["avatarUrl"] = accountInfo.avatarUrl
                        deviceInfoMap["boundPhone"] = accountInfo.boundPhone
                        deviceInfoMap["boundEmail"] = accountInfo.boundEmail
                        val authTokenMap: MutableMap<String, String?> = ArrayMap()
                        authTokenMap["deviceId"] = accountInfo.deviceId
                        // isLogin is sent as the string true or false so that the map holds only
                        // strings.
                        authTokenMap["isLogin"] = if (accountInfo.isLogin) "true" else "false"
                        val allMap: HashMap<String, String?> = HashMap(8)

                        // Same ordinal choice as kind 5 but with larger groups: ordinal 2 gives 7
                        // keys, ordinal 3 gives 10, and any other ordinal gives only deviceId and
                        // isLogin.
                        when ((fourth as AccountLoginType).ordinal) {
                            2 -> {
                                allMap.putAll(deviceInfoMap)
                                allMap.putAll(authTokenMap)
                            }
                            3 -> {
                                allMap.putAll(secondaryTokenMap)
                                allMap.putAll(deviceInfoMap)
                                allMap.putAll(authTokenMap)
                            }
                            else -> {
                                allMap.putAll(authTokenMap)
                            }
                        }

                        val jsonObject3 = JSONObject(allMap as Map<*, *>)
                        TraceManager.upload(UrlJumpHandler.buildTokenResultParams("success"))
                        callback2.onSuccess(jsonObject3)
                        return
                    }
                }
                TraceManager.upload(UrlJumpHandler.buildTokenResultParams("failed"))
                JsApiResponse.invokeFailed(callback2, 5999, "failed")
            }
        }
    }
}
