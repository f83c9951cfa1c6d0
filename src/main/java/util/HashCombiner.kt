package util

/**
 * Small string and hash helpers the compiler's string templates and generated hashCode()s use.
 */
object HashCombiner {
    /** [prefix] followed by [value] as text ("null" for null). */
    @JvmStatic
    fun combine(prefix: String?, value: Any?): String = prefix + value

    @JvmStatic
    fun concat(prefix: String?, value: Any?): String = prefix + value

    /** One step of a hashCode: ([base] + hash of [value]) times [multiplier]; null hashes to 0. */
    @JvmStatic
    fun combineHash(base: Int, multiplier: Int, value: Any?): Int = (base + (value?.hashCode() ?: 0)) * multiplier

    /** Appends [value] and [suffix] to [builder] and returns its text. */
    @JvmStatic
    fun finishBuilder(builder: StringBuilder, value: Any?, suffix: String?): String =
        builder.append(value).append(suffix).toString()
}
