/*
 * Wraps a LinkedHashMap as a mutable map whose toString serializes it to JSON, so keys keep
 * insertion order. It can be built from a Gson JsonObject by converting each value with
 * fromJsonElement, and null results are kept as entries.
 */
package json2

import com.google.gson.JsonObject

internal class JsonMap(private val map: LinkedHashMap<String, Any?>) : MutableMap<String, Any?> by map {

    constructor() : this(LinkedHashMap<String, Any?>())

    constructor(obj: JsonObject?) : this(fromObject(obj))

    override fun toString(): String {
        return JsonUtils.toJson2(map)
    }

    companion object {

        private fun fromObject(obj: JsonObject?): LinkedHashMap<String, Any?> {
            // A null object gives an empty map rather than an error.
            if (obj == null) {
                return LinkedHashMap()
            } else {
                val set = obj.entrySet()
                val rst = LinkedHashMap<String, Any?>()
                set.forEach {
                    rst[it.key] = fromJsonElement(it.value)
                }
                return rst
            }
        }
    }
}
