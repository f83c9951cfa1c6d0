package com.heytap.nearx.cloudconfig.impl

import com.heytap.nearx.cloudconfig.bean.EntityQueryParams

/**
 * Puts the entities a query found into the form the config method returns.
 */
interface IDataWrapper {

    fun wrap(queryParams: EntityQueryParams, entities: List<*>): Any?

    companion object {
        /**
         * The list itself, or its first entity (null when empty) when the query asks for a single
         * entity (its return type is the entity type).
         */
        @JvmField
        val default: IDataWrapper = object : IDataWrapper {
            override fun wrap(queryParams: EntityQueryParams, entities: List<*>): Any? {
                val returnType = queryParams.returnType
                return if (returnType != null && returnType == queryParams.entityType()) entities.firstOrNull() else entities
            }
        }
    }
}
