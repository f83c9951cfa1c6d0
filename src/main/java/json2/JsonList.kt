/*
 * Wraps an ArrayList as a mutable list whose toString serializes it to JSON. It can also be built
 * from a Gson JsonArray, keeping only the elements for which fromJsonElement returns non-null.
 */
package json2

import com.google.gson.JsonArray

internal class JsonList(private val list: ArrayList<Any>) : MutableList<Any> by list {

    constructor() : this(ArrayList())

    constructor(array: JsonArray?) : this(fromArray(array))

    override fun toString(): String {
        return JsonUtils.toJson2(list)
    }

    companion object {

        private fun fromArray(array: JsonArray?): ArrayList<Any> {
            val rst = ArrayList<Any>()
            // A null array gives an empty list instead of failing.
            array?.forEach {
                val v = fromJsonElement(it)
                if (v != null) {
                    rst.add(v)
                }
            }
            return rst
        }
    }
}
