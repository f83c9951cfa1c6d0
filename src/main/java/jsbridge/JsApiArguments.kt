package jsbridge

import org.json.JSONObject

/**
 * One call from the page: the API name ("product.method") and the JSON object the page passed.
 */
class JsApiArguments(val method: String, val params: JSONObject) {
    override fun toString(): String = "$method($params)"
}
