package util.region

import system.SystemProperties2

/**
 * Region property lookups of the pay SDK.
 */
object SystemPropertyHelper {
    /** The system property [key], "" when unset or unreadable. */
    @JvmStatic
    fun get(key: String): String = SystemProperties2.get(key, "")

    /**
     * Returns the property key unchanged: the hidden key texts are blanked in this build and are
     * not decoded here.
     */
    @JvmStatic
    fun resolveKey(key: String): String = key
}
