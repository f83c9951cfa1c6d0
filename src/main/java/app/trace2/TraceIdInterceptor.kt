/*
 * Adds extra values to each intercepted map. It copies rawMap, overlays the softly held args so
 * that they replace raw keys, and sets traceId from TraceIdCache whenever a context is present.
 * Once the soft reference is cleared, args are skipped.
 */
package app.trace2

import android.content.Context
import com.platform.usercenter.trace.rumtime.ITraceInterceptor
import trace.TraceIdCache
import java.lang.ref.SoftReference

class TraceIdInterceptor(
    val context: Context?,
    args: Map<String, String>?
) : ITraceInterceptor {
    val args = SoftReference<Map<String, String>>(args)

    override fun intercept(rawMap: Map<String, String>): Map<String, String> {
        val map = HashMap(rawMap)
        this.args.get()?.let {
            map.putAll(it)
        }
        context?.let {
            map["traceId"] = TraceIdCache.getTraceId(it.applicationContext)
        }
        return map
    }
}
