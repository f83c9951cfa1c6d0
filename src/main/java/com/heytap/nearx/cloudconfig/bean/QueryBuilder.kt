package com.heytap.nearx.cloudconfig.bean

import com.heytap.nearx.cloudconfig.CloudConfigCtrl
import com.heytap.nearx.cloudconfig.impl.QueryExecutor
import com.heytap.nearx.cloudconfig.observable.Observable
import com.heytap.nearx.cloudconfig.observable.OnSubscribe
import com.heytap.nearx.cloudconfig.observable.Subscriber
import java.lang.reflect.Type

/**
 * A query on one config of a product (ctrl.from(configCode)): optional conditions and a default
 * value, then observable/observableList give the entities of the config now and again after each
 * update of the config. The default is given while the config has no matching entity.
 */
class QueryBuilder private constructor(
    private val ctrl: CloudConfigCtrl,
    val configCode: String
) {
    private var defaultValue: Any? = null
    private val queryMap = LinkedHashMap<String, String>()
    private val queryLike = LinkedHashMap<String, String>()

    fun defaultValue(value: Any?): QueryBuilder = apply { defaultValue = value }

    /**
     * Keeps the entities whose [field] equals [value].
     */
    fun equalsTo(field: String, value: String): QueryBuilder = apply { queryMap[field] = value }

    /**
     * Keeps the entities whose [field] contains [value].
     */
    fun like(field: String, value: String): QueryBuilder = apply { queryLike[field] = value }

    fun <T> observable(clazz: Class<T>): Observable<T> = observe(clazz, clazz)

    fun <T> observableList(clazz: Class<T>): Observable<List<T>> = observe(List::class.java, clazz)

    private fun <R> observe(returnType: Type, entityType: Class<*>): Observable<R> =
        Observable.create(object : OnSubscribe<R> {
            override fun call(subscriber: (R) -> Unit) {
                val executor = QueryExecutor.newQuery<Any>(ctrl, configCode)
                val trace = ctrl.trace(configCode)
                val emit = {
                    val params = EntityQueryParams(
                        configCode, LinkedHashMap(queryMap), LinkedHashMap(queryLike), returnType, entityType
                    )
                    val result: Any? = executor.queryEntities(params)
                    val value = if (result == null || (result is List<*> && result.isEmpty() && defaultValue != null)) {
                        defaultValue
                    } else {
                        result
                    }
                    @Suppress("UNCHECKED_CAST")
                    subscriber(value as R)
                }
                emit()
                val observer: (Int) -> Unit = { state ->
                    if (isExist(state) || isSuccess(state)) {
                        emit()
                    }
                }
                trace.registerObserver(observer)
                (subscriber as? Subscriber<*>)?.onDispose { trace.unregisterObserver(observer) }
            }
        })

    companion object {
        @JvmStatic
        fun from(ctrl: CloudConfigCtrl, configCode: String): QueryBuilder = QueryBuilder(ctrl, configCode)
    }
}
