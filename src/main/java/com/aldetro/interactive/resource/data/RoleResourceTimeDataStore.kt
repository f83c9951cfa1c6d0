/*
 * Holds a Map<String, String> of resource times for roles, read and written through the JSON
 * store.
 */
package com.aldetro.interactive.resource.data

import com.aldetro.interactive.utils.kv.JsonDataComponentWithId

import java.lang.reflect.Type

object RoleResourceTimeDataStore : JsonDataComponentWithId<Map<String, String>>("Account") {

    override val type: Type
        get() = RoleResourceTimeType().type

}
