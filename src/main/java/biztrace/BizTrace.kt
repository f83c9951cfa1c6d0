package biztrace

import app.trace2.TraceHolder
import java.util.Collections

/**
 * Traces that the task wall launch went through a call route, in the same event form as the
 * other launch stages of PlatformApiProvider2.
 */
fun traceCallRoute(bizCode: String, bizNode: String, bizResult: String, bizErrorMsg: String?) {
    val arguments = HashMap<String, String>()
    arguments["method_id"] = "event_id_call_route"
    arguments["categoryId"] = "2015103"
    arguments["log_tag"] = "2015103"
    arguments["sdkType"] = "_GalvoZa"
    arguments["event_id"] = "event_id_call_route"
    arguments["bizNode"] = bizNode
    arguments["bizCode"] = bizCode
    arguments["bizResult"] = bizResult
    arguments["bizErrorMsg"] = bizErrorMsg ?: ""
    TraceHolder.autoTrace?.upload(Collections.unmodifiableMap(arguments))
}
