/*
 * Joins two values as text; a null part adds nothing.
 */
package strings

/**
 * String joining helpers.
 */
object HashCombiner {
    @JvmStatic
    fun combine(first: String?, second: Any?): String = (first ?: "") + (second?.toString() ?: "")
}
