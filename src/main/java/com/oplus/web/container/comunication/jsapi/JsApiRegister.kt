package com.oplus.web.container.comunication.jsapi

import java.util.concurrent.ConcurrentHashMap

/**
 * Process-wide table from JS API name ("product.method") to the executor class that handles it.
 */
class JsApiRegister private constructor() {
    private val executors = ConcurrentHashMap<String, Class<out BaseJsApiExecutor>>()

    /** A later registration under the same name replaces the earlier one. */
    fun registerJsApiExecutor(name: String, executor: Class<out BaseJsApiExecutor>) {
        executors[name] = executor
    }

    /** Whether an executor is registered under [name]. */
    fun checkInnerJsapiExist(name: String?): Boolean = name != null && executors.containsKey(name)

    /** A fresh executor for [name], or null when none is registered or it cannot be made. */
    fun newExecutor(name: String?): BaseJsApiExecutor? {
        val cls = name?.let { executors[it] } ?: return null
        return try {
            cls.getDeclaredConstructor().newInstance()
        } catch (e: ReflectiveOperationException) {
            null
        }
    }

    companion object {
        private val INSTANCE = JsApiRegister()

        @JvmStatic
        fun getInstance(): JsApiRegister = INSTANCE
    }
}
