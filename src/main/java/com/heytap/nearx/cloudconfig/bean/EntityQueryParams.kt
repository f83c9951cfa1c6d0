package com.heytap.nearx.cloudconfig.bean

import java.lang.reflect.Type

/**
 * One query on a config: exact conditions (queryMap, column or field name to value), substring
 * conditions (queryLike), and the entity type the result is read as (returnType, or its element
 * type when the query returns a list).
 */
data class EntityQueryParams(
    val configCode: String,
    val queryMap: MutableMap<String, String>? = null,
    val queryLike: MutableMap<String, String>? = null,
    val returnType: Type? = null,
    val elementType: Type? = null
) {
    /**
     * The type of one entity of the result: the element type when there is one, else the return
     * type, else CoreEntity (the raw row).
     */
    fun entityType(): Type = elementType ?: returnType ?: CoreEntity::class.java
}
