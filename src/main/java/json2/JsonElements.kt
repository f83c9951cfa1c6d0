@file:JvmName("JsonElements")

package json2

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive

/**
 * Turns a Gson tree into plain values: objects into [JsonMap], arrays into [JsonList], strings and
 * booleans as they are, whole numbers into Int or Long and others into Double; JSON null into null.
 */
internal fun fromJsonElement(element: JsonElement?): Any? = when (element) {
    null -> null
    is JsonObject -> JsonMap(element)
    is JsonArray -> JsonList(element)
    is JsonPrimitive -> when {
        element.isBoolean -> element.asBoolean
        element.isString -> element.asString
        element.isNumber -> {
            val number = element.asNumber
            val text = number.toString()
            text.toIntOrNull() ?: text.toLongOrNull() ?: number.toDouble()
        }
        else -> null
    }
    else -> null
}
