package jsapi

import org.json.JSONObject

/**
 * Steps of a web config request: the raw JSON received, the parsed config, the data loaded from
 * it, or the failure of the request.
 */
interface JsApiCallback {
    fun onJsonReceived(obj: Any?, msg: String?, json: JSONObject?)

    fun onConfigParsed(obj: JSONObject?)

    fun onDataLoaded(obj: Any?, msg: String?)

    fun onRequestFailed()
}
