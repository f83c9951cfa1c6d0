package com.heytap.nearx.cloudconfig.api

/**
 * Rewrites the conditions of a config query (field name to value) into the form that the stored
 * config is queried by, e.g. field names into their column names.
 */
interface QueryConverter {
    fun convertQuery(query: Any?): Any?
}
