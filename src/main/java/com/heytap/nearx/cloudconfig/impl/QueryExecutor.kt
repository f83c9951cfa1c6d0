/*
 * Runs a synchronous query for one config code against the entity provider built for that code,
 * and reads results differently depending on the provider's runtime class. For a database
 * provider, the query and like conditions are rewritten in place by a QueryConverter, if there is
 * one, and each row is converted. The list then goes through an IDataWrapper to produce the
 * caller's result type. Errors are logged and give a wrapped empty list. newQuery returns
 * ObservableQueryExecutor when async is true.
 */
package com.heytap.nearx.cloudconfig.impl

import com.heytap.nearx.cloudconfig.CloudConfigCtrl
import com.heytap.nearx.cloudconfig.api.EntityConverter
import com.heytap.nearx.cloudconfig.api.EntityProvider
import com.heytap.nearx.cloudconfig.api.QueryConverter
import com.heytap.nearx.cloudconfig.bean.CoreEntity
import com.heytap.nearx.cloudconfig.bean.EntityQueryParams

import java.util.concurrent.atomic.AtomicBoolean

internal open class QueryExecutor<T> constructor(private val cloudConfig: CloudConfigCtrl, val configCode: String) {
    val TAG = "Observable[$configCode]"
    /**
     * Set after the first conversion of non-empty conditions, so later queries on this executor
     * skip conversion even when they pass different params.
     */
    private val isQueryConverted = AtomicBoolean(false)
    /**
     * Built once per executor from the code's type; realQuery branches on its runtime class.
     */
    @Suppress("UNCHECKED_CAST")
    private val entityProvider = cloudConfig.newEntityProvider(configCode, cloudConfig.getConfigsCodeType(configCode)) as EntityProvider<Any>

    @Suppress("UNCHECKED_CAST")
    private fun convertQueryParams(queryConverter: Any?, queryMap: MutableMap<String, String>?) {
        queryMap?.let {
            // No change when the map is empty or the converter does not implement QueryConverter.
            if (it.isEmpty() || queryConverter !is QueryConverter) return
            (queryConverter as QueryConverter).let {
                it.convertQuery(queryMap).let {
                    // Replaced in place, so the caller's EntityQueryParams holds the converted
                    // entries afterwards.
                    queryMap.clear()
                    queryMap.putAll(it as Map<String, String>)
                }
            }
        }
    }

    private fun <T> entityConverter(queryParams: EntityQueryParams, entityClass: Class<T>): EntityConverter<T, Any>? {
        val converter = cloudConfig.entityConverter<T, Any>(entityClass, queryParams.entityType())
        if ((queryParams.queryMap.isNullOrEmpty()) && (queryParams.queryLike.isNullOrEmpty())) {
            return converter // 条件为空，无需转换
        }
        if (isQueryConverted.get()) {
            return converter
        }
        // Both maps are converted before the flag is set, so one call covers queryMap and
        // queryLike together.
        convertQueryParams(converter, queryParams.queryMap)
        convertQueryParams(converter, queryParams.queryLike)
        isQueryConverted.set(true)
        return converter
    }

    /**
     * 同步查询
     */
    open fun <R> queryEntities(queryParams: EntityQueryParams, adapter: IDataWrapper = IDataWrapper.default): R {
        return realQuery(queryParams, adapter)
    }

    @Suppress("UNCHECKED_CAST")
    fun <R> realQuery(queryParams: EntityQueryParams, adapter: IDataWrapper): R {
        return try {
            val entities = when (entityProvider) {
                is EntityDBProvider -> {
                    val queryConverter = entityConverter(queryParams, CoreEntity::class.java)
                    // Null rows are dropped; a row stays a raw CoreEntity when there is no
                    // converter or convert returns null.
                    entityProvider.queryEntities(queryParams).filterNotNull().map {
                        queryConverter?.convert(it) ?: it
                    }
                }
                is EntityPluginFileProvider -> entityProvider.queryEntities(queryParams)
                is EntityFileProvider -> entityProvider.queryEntities(queryParams)
                else -> emptyList<T>()
            }
            cloudConfig.logger.d("Query[$configCode]", "\n$queryParams, \nEntityProvider：${entityProvider::class.java.simpleName}, \nQueryResult：$entities")
            // Unchecked casts: the caller's T and R must match what the provider and adapter
            // really return.
            adapter.wrap(queryParams, entities as List<T>) as R
        } catch (e: Exception) {
            cloudConfig.logger.d("Query[$configCode]", "query entities failed , reason is $e")
            // Provider or conversion exceptions are logged and become a wrapped empty list instead
            // of being thrown.
            adapter.wrap(queryParams, emptyList<T>()) as R
        }
    }

    companion object {
        fun <T> newQuery(cloudConfig: CloudConfigCtrl, configCode: String, async: Boolean = false): QueryExecutor<T> {
            return if (async) ObservableQueryExecutor(cloudConfig, configCode) else QueryExecutor(cloudConfig, configCode)
        }
    }
}
