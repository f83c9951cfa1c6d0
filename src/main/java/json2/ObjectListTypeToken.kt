/*
 * Subclasses Gson's TypeToken so the List<Any?> generic type survives erasure.
 */
package json2

internal class ObjectListTypeToken : com.google.gson.reflect.TypeToken<List<Any?>>()
