package com.aldetro.interactive.service.http

import android.content.Context
import api.ApiServiceType
import base.BaseService

interface HttpService : BaseService {
    override fun init(context: Context)

    /**
     * 给ApiServiceType创建api接口实现类
     */
    fun <T> createApiService(apiService: ApiServiceType<T>): T
    /**
     * This overload takes a plain Class instead of an ApiServiceType wrapper.
     */
    fun <T> createApiService(apiService: Class<T>): T
}
