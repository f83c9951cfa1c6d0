/*
 * Parses JSON into a requested Class or reflected Type, and serializes objects back, all through
 * the shared GsonHolder.gson instance. Each entry point catches any Throwable and passes it to
 * JsonErrorLogger. Parsing then returns null and serializing returns an empty string, so callers
 * never see an exception.
 */
package json2

import jsoncore.GsonHolder
import jsoncore.JsonErrorLogger
import java.lang.reflect.Type

internal object JsonUtils {

    val gsonHolder = GsonHolder()

    fun <T : Any> fromJson(json: String?, type: Class<T>?): T? {
        // Null or empty input returns null before Gson is reached.
        if (json == null || json.isEmpty()) return null
        return try {
            GsonHolder.convert(GsonHolder.gson.fromJson(json, com.google.gson.reflect.TypeToken.get(type)), type)
        } catch (e: Throwable) {
            // The json1 and json2 prefixes tell log readers whether the Class or the Type overload
            // failed.
            JsonErrorLogger.log("by json1:$json", e)
            null
        }
    }

    fun <T : Any> fromJsonType(json: String?, type: Type): T? {
        if (json == null || json.isEmpty()) return null
        return try {
            GsonHolder.convert(GsonHolder.gson.fromJson(json, com.google.gson.reflect.TypeToken.get(type)), type)
        } catch (e: Throwable) {
            JsonErrorLogger.log("by json2:$json", e)
            null
        }
    }

    fun toJson2(o: Any?): String {
        return try {
            GsonHolder.gson.toJson(o)
        } catch (e: Throwable) {
            JsonErrorLogger.log("Json crash", e)
            ""
        }
    }
}
