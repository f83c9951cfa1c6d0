// Stand-in for the vendor trace SDK's uploader (outside code that can't be had). It runs the
// app's interceptors over each record on the given executor and writes the result to the device
// log; the vendor's trace server is not reached.
package com.platform.usercenter.trace.rumtime

import android.util.Log
import java.util.concurrent.Executor

class AutoTraceNew private constructor(
    private val deviceInfo: Any?,
    private val interceptors: List<ITraceInterceptor>,
    private val executor: Executor
) {
    /** Passes [map] through every interceptor in order, then records it. */
    fun upload(map: Map<String, String>) {
        executor.execute {
            var record = map
            for (interceptor in interceptors) {
                record = interceptor.intercept(record)
            }
            Log.i(TAG, "trace record: $record")
        }
    }

    class Builder(private val deviceInfo: Any?) {
        private val interceptors = ArrayList<ITraceInterceptor>()
        private var executor: Executor = Executor { it.run() }

        @Suppress("EXPOSED_PARAMETER_TYPE")
        fun addTraceInterceptor(interceptor: ITraceInterceptor): Builder {
            interceptors.add(interceptor)
            return this
        }

        fun uploadExecutor(executor: Executor): Builder {
            this.executor = executor
            return this
        }

        fun create(): AutoTraceNew = AutoTraceNew(deviceInfo, interceptors.toList(), executor)
    }

    companion object {
        private const val TAG = "AutoTrace"
    }
}
