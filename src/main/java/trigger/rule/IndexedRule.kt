/*
 * Rule whose key and condition are chosen by its numeric type.
 */
package trigger.rule

abstract class IndexedRule(
    val type: Int
) : Rule<Any>() {

    final override val key: String
        get() {
            return when (type) {
                0 -> "charging"
                1 -> "low_battery"
                2 -> "default_state"
                3 -> "night"
                4 -> "periodic"
                else -> "shake_phone"
            }
        }

    override fun checkCondition(): Boolean {
        // Types 0, 1 and 3 pass when the stored state is true, type 2 always passes and type 4
        // never does. Any other type passes on a stored 1 or 2, and throws if the stored value is
        // not an Int.
        return when (type) {
            0 -> readValue() == true
            1 -> readValue() == true
            2 -> true
            3 -> readValue() == true
            4 -> false
            else -> (readValue() as Int?) == 1 || (readValue() as Int?) == 2
        }
    }
}
