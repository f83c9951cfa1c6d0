/*
 * Declares the HTTP service, which builds an implementation of an API interface from a Kotlin
 * KClass or a Java Class.
 */
package com.aldetro.interactive.service.http

import android.content.Context
import base.BaseService
import kotlin.reflect.KClass

interface HttpService : BaseService {
    override fun init(context: Context)

    /**
     * 给ApiServiceType创建api接口实现类
     */
    fun <T : Any> createApiService(apiService: KClass<T>): T
    fun <T> createApiService(apiService: Class<T>): T
}
