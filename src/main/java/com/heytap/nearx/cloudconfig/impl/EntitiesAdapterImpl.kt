package com.heytap.nearx.cloudconfig.impl

import com.heytap.nearx.cloudconfig.CloudConfigCtrl
import com.heytap.nearx.cloudconfig.api.EntityAdapter
import com.heytap.nearx.cloudconfig.bean.EntityQueryParams
import com.heytap.nearx.cloudconfig.bean.isExist
import com.heytap.nearx.cloudconfig.bean.isSuccess
import com.heytap.nearx.cloudconfig.observable.Observable
import com.heytap.nearx.cloudconfig.observable.OnSubscribe
import com.heytap.nearx.cloudconfig.observable.Subscriber
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * The default adapter of config methods: a method returning Observable<X> gets the entities now
 * and after each update of the config; any other return type (an entity or a list of them) gets
 * the result of one query.
 */
internal class EntitiesAdapterImpl(
    private val cloudConfig: CloudConfigCtrl,
    private val returnType: Type
) : EntityAdapter<EntityQueryParams, Any?> {

    private val observable: Boolean =
        returnType is ParameterizedType && returnType.rawType == Observable::class.java

    /**
     * The type the query results are read as: the Observable's type argument, or the return type.
     */
    private val resultType: Type =
        if (observable) (returnType as ParameterizedType).actualTypeArguments[0] else returnType

    private fun query(configCode: String, queryParams: EntityQueryParams): Any? {
        val params = queryParams.copy(returnType = resultType, elementType = elementType(resultType))
        return QueryExecutor.newQuery<Any>(cloudConfig, configCode).queryEntities(params)
    }

    override fun adapt(configCode: String, queryParams: EntityQueryParams): Any? {
        if (!observable) {
            return query(configCode, queryParams)
        }
        return Observable.create(object : OnSubscribe<Any?> {
            override fun call(subscriber: (Any?) -> Unit) {
                subscriber(query(configCode, queryParams))
                val trace = cloudConfig.trace(configCode)
                val observer: (Int) -> Unit = { state ->
                    if (isExist(state) || isSuccess(state)) {
                        subscriber(query(configCode, queryParams))
                    }
                }
                trace.registerObserver(observer)
                (subscriber as? Subscriber<*>)?.onDispose { trace.unregisterObserver(observer) }
            }
        })
    }

    companion object {
        /**
         * The entity type of a result type: the element of a List<X>, else the type itself.
         */
        fun elementType(type: Type): Type =
            if (type is ParameterizedType && List::class.java.isAssignableFrom(type.rawType as Class<*>)) {
                type.actualTypeArguments[0].let { if (it is java.lang.reflect.WildcardType) it.upperBounds[0] else it }
            } else {
                type
            }

        @JvmField
        val FACTORY: EntityAdapter.Factory = object : EntityAdapter.Factory() {
            override fun get(returnType: Type, annotations: Array<Annotation>, cloudConfig: CloudConfigCtrl): EntityAdapter<*, *> =
                EntitiesAdapterImpl(cloudConfig, returnType)
        }
    }
}
