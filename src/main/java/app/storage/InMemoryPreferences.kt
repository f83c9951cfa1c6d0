/*
 * A SharedPreferences backed by a HashMap that is guarded by this object's monitor. Getters read
 * the map under that lock. Each Editor collects its changes privately, and commit applies them
 * under the same lock. Listeners are then notified outside the lock, from snapshots taken inside
 * it. apply simply calls commit, so every write is synchronous.
 */
package app.storage

import android.content.SharedPreferences

/**
 * Preferences kept only in memory, for when the preferences file can't be opened: values last as
 * long as this object; listeners hear every changed key on apply or commit.
 */
class InMemoryPreferences : SharedPreferences {

    /**
     * The editor turns a null value into a removal, so no stored entry ever maps to null.
     */
    private val values = HashMap<String, Any?>()
    private val listeners = LinkedHashSet<SharedPreferences.OnSharedPreferenceChangeListener>()

    @Synchronized
    override fun getAll(): MutableMap<String, *> = HashMap(values)

    @Synchronized
    override fun getString(key: String?, defValue: String?): String? =
        if (values.containsKey(key)) values[key] as String? else defValue

    @Suppress("UNCHECKED_CAST")
    @Synchronized
    override fun getStringSet(key: String?, defValues: MutableSet<String>?): MutableSet<String>? =
        if (values.containsKey(key)) (values[key] as Set<String>?)?.toMutableSet() else defValues

    @Synchronized
    override fun getInt(key: String?, defValue: Int): Int = values[key] as Int? ?: defValue

    @Synchronized
    override fun getLong(key: String?, defValue: Long): Long = values[key] as Long? ?: defValue

    @Synchronized
    override fun getFloat(key: String?, defValue: Float): Float = values[key] as Float? ?: defValue

    @Synchronized
    override fun getBoolean(key: String?, defValue: Boolean): Boolean = values[key] as Boolean? ?: defValue

    @Synchronized
    override fun contains(key: String?): Boolean = values.containsKey(key)

    override fun edit(): SharedPreferences.Editor = Editor()

    @Synchronized
    override fun registerOnSharedPreferenceChangeListener(
        listener: SharedPreferences.OnSharedPreferenceChangeListener?
    ) {
        // The set ignores duplicate registrations and notifies listeners in registration order.
        if (listener != null) listeners.add(listener)
    }

    @Synchronized
    override fun unregisterOnSharedPreferenceChangeListener(
        listener: SharedPreferences.OnSharedPreferenceChangeListener?
    ) {
        listeners.remove(listener)
    }

    private inner class Editor : SharedPreferences.Editor {
        // Null marks a removal.
        private val changes = LinkedHashMap<String, Any?>()
        private var clearAll = false

        override fun putString(key: String?, value: String?) = put(key, value)

        /**
         * The set is copied, so later changes to the caller's set are not seen.
         */
        override fun putStringSet(key: String?, values: MutableSet<String>?) = put(key, values?.toSet())

        override fun putInt(key: String?, value: Int) = put(key, value)

        override fun putLong(key: String?, value: Long) = put(key, value)

        override fun putFloat(key: String?, value: Float) = put(key, value)

        override fun putBoolean(key: String?, value: Boolean) = put(key, value)

        override fun remove(key: String?) = put(key, null)

        override fun clear(): SharedPreferences.Editor = apply { clearAll = true }

        private fun put(key: String?, value: Any?): SharedPreferences.Editor = apply {
            // A null key is ignored; a second put to the same key in one editor replaces the
            // first.
            if (key != null) changes[key] = value
        }

        override fun commit(): Boolean {
            val changed: List<String>
            val toNotify: List<SharedPreferences.OnSharedPreferenceChangeListener>
            synchronized(this@InMemoryPreferences) {
                // Clearing happens before the changes are applied, so puts in the same editor
                // survive the clear.
                if (clearAll) values.clear()
                for ((key, value) in changes) {
                    if (value == null) values.remove(key) else values[key] = value
                }
                // Only explicitly changed keys are reported. For example, clear plus putInt("a",
                // 1) leaves {a=1} and notifies "a" alone; a bare clear notifies nothing.
                changed = changes.keys.toList()
                // Listeners are copied so callbacks can register or unregister without disturbing
                // this loop, and run outside the lock.
                toNotify = listeners.toList()
            }
            // Resetting the changes lets the editor be reused for another batch.
            changes.clear()
            clearAll = false
            for (key in changed) {
                toNotify.forEach { it.onSharedPreferenceChanged(this@InMemoryPreferences, key) }
            }
            return true
        }

        override fun apply() {
            // Listeners therefore run on the caller's thread before apply returns.
            commit()
        }
    }
}
