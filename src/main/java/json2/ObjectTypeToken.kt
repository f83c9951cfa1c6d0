/*
 * Subclasses Gson's TypeToken to capture the non-null Any type at runtime.
 */
package json2

internal class ObjectTypeToken : com.google.gson.reflect.TypeToken<Any>()
