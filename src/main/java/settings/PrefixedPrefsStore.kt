/*
 * Stores settings in the "default" store; for example, prefix "ui" turns key "dark" into
 * "ui_dark", while an empty prefix leaves keys unchanged.
 */
package settings

internal abstract class PrefixedPrefsStore : PrefsStore("default") {

    abstract val prefix: String

    override fun getBoolean(key: String): Boolean = store.getBoolean(transformKey(key))

    /**
     * Final, so subclasses can change only the prefix, which is read again on every call.
     */
    final override fun transformKey(key: String): String {
        val currentPrefix = prefix
        return if (currentPrefix.isEmpty()) {
            key
        } else {
            "${currentPrefix}_${key}"
        }
    }

}
