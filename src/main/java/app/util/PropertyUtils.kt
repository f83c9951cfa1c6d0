package app.util

import system.SystemProperties2

/**
 * System property lookups of the pay SDK statistics.
 */
object PropertyUtils {
    /** The system property [key], "" when unset or unreadable. */
    @JvmStatic
    fun getSystemProperty(key: String): String = SystemProperties2.get(key, "")

    /**
     * Returns the text unchanged: the hidden texts are blanked in this build and are not decoded
     * here.
     */
    @JvmStatic
    fun decodeXorString(text: String): String = text
}
