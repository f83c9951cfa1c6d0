package jsoncore

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import com.google.gson.internal.Primitives
import json2.ObjectListTypeToken
import json2.ObjectTypeToken
import json2.ObjectValueTypeToken
import json2.fromJsonElement
import java.lang.reflect.Type

/**
 * The app's shared Gson. Untyped values (Any, Any? and List<Any?>) are read as JsonMap / JsonList
 * / plain values rather than Gson's own tree types and doubles.
 */
class GsonHolder {
    companion object {
        @JvmStatic
        val gson: Gson by lazy { GsonBuilder().also { configure(it) }.create() }

        @JvmStatic
        fun configure(builder: GsonBuilder) {
            val untyped = JsonDeserializer<Any?> { json, _, _ -> fromJsonElement(json) }
            builder.registerTypeAdapter(ObjectTypeToken().type, untyped)
            builder.registerTypeAdapter(ObjectValueTypeToken().type, untyped)
            builder.registerTypeAdapter(ObjectListTypeToken().type, untyped)
        }

        /** Casts a parsed value to [type]; a primitive class is taken as its wrapper. */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun <T> convert(value: Any?, type: Type?): T? =
            if (type is Class<*>) Primitives.wrap(type).cast(value) as T? else value as T?
    }
}
