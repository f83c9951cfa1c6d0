/*
 * Answers the queryBatchDownloadStatus call by turning the "list" array into package names,
 * querying PayOapsDownloadManager.queryBatchWithToken and mapping its result to JSON. On the
 * success and manager-failure paths the JS callback is reached from the result lambda; when the
 * context is missing or something throws, handleJsApi calls it directly. Failure codes are -1 for
 * no context, -2 for a manager failure carrying its message, -3 for any other result type and 5000
 * for a throwable caught here.
 */
package com.oplus.pay.opensdk.galvoza.jsapi

import android.content.Context
import com.heytap.market.external.download.api.MarketDownloadInfo
import com.oplus.pay.opensdk.galvoza.manager.PayOapsDownloadManager
import com.oplus.web.container.comunication.jsapi.BaseJsApiExecutor
import annotations.JsApiExport
import jsbridge.JsApiArguments
import jsbridge.JsApiCallback
import jsbridge.JsApiFragment
import logging.Logger2
import org.json.JSONObject
import tracing.TraceMethod

/**
 * JS API `queryBatchDownloadStatus`.
 *
 * Input:
 *  - { "list": [ "packageName1", "packageName2", ... ] }
 *
 * Output (callback payload): one object per package, keyed by the package name, with the
 * fields packageName, status, percent, totalLength, speed and errorCode.
 */
@TraceMethod(method = "queryBatchDownloadStatus", product = "pay")
@JsApiExport
class PayQueryBatchDownloadStatusExecute : BaseJsApiExecutor() {

    companion object {
        private const val TAG = "PayQueryBatchDownloadStatusExecute"
        private const val KEY_LIST = "list"
    }

    /**
     * Returns null for a missing list, an empty array or an array holding only blank entries; for
     * example ["a", "", " ", "b"] gives [a, b]. Non-blank entries keep their order and any
     * duplicates.
     */
    private fun parsePackageNameList(apiArguments: JSONObject?): List<String>? {
        val array = apiArguments?.optJSONArray(KEY_LIST) ?: return null
        if (array.length() == 0) return null
        return buildList {
            for (i in 0 until array.length()) {
                val name = array.optString(i, "")
                if (!name.isBlank()) add(name)
            }
        }.takeIf { it.isNotEmpty() }
    }

    /**
     * A null map yields {}. Each entry is keyed by its map key even when info.pkgName differs, and
     * a null info gets the string defaults status "-1", percent "0.0", totalLength "0", speed "0"
     * and errorCode "0".
     */
    private fun buildResultJson(data: Map<String, MarketDownloadInfo?>?): JSONObject {
        val result = JSONObject()
        if (data != null) {
            data.forEach { (pkgName, info) ->
                val obj = JSONObject()
                Logger2.debug("${TAG}, pkgName:${pkgName},info:$info")
                obj.put("packageName", info?.pkgName ?: pkgName)
                val status = info?.downloadStatus
                obj.put("status", if (status != null) status.code else "-1")
                obj.put("percent", info?.percent ?: "0.0")
                obj.put("totalLength", info?.totalLength ?: "0")
                obj.put("speed", info?.speed ?: "0")
                obj.put("errorCode", if (info != null) info.failedCode else "0")
                result.put(pkgName, obj)
            }
        }
        Logger2.debug("${TAG}, buildResultJson result json is: $result")
        return result
    }

    override fun handleJsApi(
        fragment: JsApiFragment?,
        apiArguments: JsApiArguments?,
        callback: JsApiCallback?
    ) {
        try {
            val jsonObject = apiArguments?.params
            val context: Context? = fragment?.activity?.applicationContext
            if (context == null) {
                Logger2.error("${TAG} Context is null")
                callback?.onFailure(-1, "Context is null")
                return
            }
            Logger2.debug("${TAG} jsonObject:$jsonObject")
            // A null list is passed on to queryBatchWithToken unchanged rather than refused here.
            val pkgNameList = parsePackageNameList(jsonObject)
            Logger2.debug("${TAG} handleJsApi list size: ${pkgNameList?.size ?: 0}, pkgNameList:$pkgNameList")
            PayOapsDownloadManager.queryBatchWithToken(context, pkgNameList) { result ->
                when (result) {
                    is PayOapsDownloadManager.Result.SuccessWithData -> {
                        val resultJson = buildResultJson(result.data)
                        Logger2.debug("${TAG} queryBatch success, entries: ${result.data?.size ?: 0}")
                        callback?.onSuccess(resultJson)
                    }
                    is PayOapsDownloadManager.Result.Failure -> {
                        Logger2.error("${TAG} queryBatch failed: ${result.message}")
                        callback?.onFailure(-2, result.message)
                    }
                    else -> {
                        Logger2.error("${TAG} queryBatch unexpected result: ${result::class.java.simpleName}")
                        callback?.onFailure(-3, "Unexpected result")
                    }
                }
            }
        } catch (t: Throwable) {
            Logger2.error("${TAG} handleJsApi error: ${t.message}")
            callback?.onFailure(5000, t.message ?: "Unknown error")
        }
    }
}
