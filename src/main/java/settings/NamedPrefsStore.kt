package settings

/**
 * Settings kept in the key-value store named [namespace], under their keys as given.
 */
internal open class NamedPrefsStore(namespace: String) : PrefsStore(namespace) {
    override fun getBoolean(key: String): Boolean = store.getBoolean(transformKey(key))
}
