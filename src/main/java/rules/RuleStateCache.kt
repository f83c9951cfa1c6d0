package rules

/**
 * The latest value each trigger reported, keyed by trigger name ("charging", "low_battery",
 * "night", "periodic", "shake_phone"); rules read their condition from it.
 */
class RuleStateCache {
    val map = LinkedHashMap<String, Any?>()

    @Synchronized
    fun getState(key: String): Any? = map[key]

    @Synchronized
    fun setState(value: Any?, key: String) {
        map[key] = value
    }

    /** Writes [value] under [key] without asking the rules to re-evaluate. */
    fun updateValue(value: Any?, key: String) {
        setState(value, key)
    }
}
