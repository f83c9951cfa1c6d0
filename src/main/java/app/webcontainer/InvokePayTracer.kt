/*
 * Builds a single trace event for a pay SDK invocation and uploads it. Only packageName and result
 * come from the caller; every other field is a constant.
 */
package app.webcontainer

import app.trace2.TraceHolder
import java.util.Collections

object InvokePayTracer {
    @JvmStatic
    fun reportInvokePay(packageName: String, result: String) {
        val traceMap = hashMapOf(
            "method_id" to "event_id_invoke_pay_sdk",
            "categoryId" to "2015103"
        )
        traceMap["log_tag"] = "2015103"
        traceMap["event_id"] = "invoke_pay_sdk"
        traceMap["sdkType"] = "_GalvoZa"
        traceMap["trace_id"] = ""
        traceMap["request_id"] = ""
        traceMap["packageName"] = packageName
        traceMap["result"] = result
        // Nothing is uploaded when autoTrace is null.
        TraceHolder.autoTrace?.upload(Collections.unmodifiableMap(traceMap))
    }
}
