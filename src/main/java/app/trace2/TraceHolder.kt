package app.trace2

import com.platform.usercenter.trace.rumtime.AutoTraceNew
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The process-wide trace writer of the pay SDK. It is set once, by the first statistics init;
 * until then it is null and trace events are dropped.
 */
object TraceHolder {
    @JvmField
    @Volatile
    var autoTrace: AutoTraceNew? = null

    /** Guards the one-time creation of [autoTrace]. */
    @JvmField
    val initialized = AtomicBoolean(false)
}
