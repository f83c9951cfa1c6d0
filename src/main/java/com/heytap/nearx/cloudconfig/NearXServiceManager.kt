package com.heytap.nearx.cloudconfig

import java.util.concurrent.ConcurrentHashMap

/**
 * The components of one cloud config instance (http client, area host, retry policy, handlers...),
 * by the interface they are registered under; a later registration replaces the earlier one.
 */
class NearXServiceManager {

    private val services = ConcurrentHashMap<Class<*>, Any>()

    fun <T> registerService(clazz: Class<T>, impl: T) {
        if (impl == null) {
            services.remove(clazz)
        } else {
            services[clazz] = impl as Any
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> getService(clazz: Class<T>): T? = services[clazz] as T?
}
