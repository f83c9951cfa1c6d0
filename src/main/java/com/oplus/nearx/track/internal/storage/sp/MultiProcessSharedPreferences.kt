/*
 * Implements SharedPreferences by forwarding every read, listener registration and edit to the
 * platform preferences file of the given name, opened in private mode. Its Editor wraps one
 * platform editor created along with it. Puts, remove and clear are buffered in that editor and
 * take effect only on commit() or apply(). Each put returns the wrapper, so chained calls keep
 * going through it.
 */
package com.oplus.nearx.track.internal.storage.sp

import android.content.Context
import android.content.SharedPreferences

/**
 * Preferences of the file [name] that writers in several processes may share. Reads and writes go
 * to the app's preferences file of that name; Editor is created with Editor() and collects its
 * changes until apply() or commit().
 */
class MultiProcessSharedPreferences(context: Context, name: String) : SharedPreferences {

    /**
     * Uses the application context when there is one, so this object does not hold on to an
     * activity; it falls back to the given context when applicationContext is null.
     */
    private val prefs: SharedPreferences =
        (context.applicationContext ?: context).getSharedPreferences(name, Context.MODE_PRIVATE)

    override fun getAll(): MutableMap<String, *> = prefs.all

    override fun getString(key: String?, defValue: String?): String? = prefs.getString(key, defValue)

    override fun getStringSet(key: String?, defValues: MutableSet<String>?): MutableSet<String>? =
        prefs.getStringSet(key, defValues)

    override fun getInt(key: String?, defValue: Int): Int = prefs.getInt(key, defValue)

    override fun getLong(key: String?, defValue: Long): Long = prefs.getLong(key, defValue)

    override fun getFloat(key: String?, defValue: Float): Float = prefs.getFloat(key, defValue)

    override fun getBoolean(key: String?, defValue: Boolean): Boolean = prefs.getBoolean(key, defValue)

    override fun contains(key: String?): Boolean = prefs.contains(key)

    /**
     * Each call returns a new Editor with its own pending changes.
     */
    override fun edit(): SharedPreferences.Editor = Editor()

    override fun registerOnSharedPreferenceChangeListener(
        listener: SharedPreferences.OnSharedPreferenceChangeListener?
    ) = prefs.registerOnSharedPreferenceChangeListener(listener)

    override fun unregisterOnSharedPreferenceChangeListener(
        listener: SharedPreferences.OnSharedPreferenceChangeListener?
    ) = prefs.unregisterOnSharedPreferenceChangeListener(listener)

    inner class Editor : SharedPreferences.Editor {
        // Created once per wrapper; all buffered changes live here.
        private val editor: SharedPreferences.Editor = prefs.edit()

        override fun putString(key: String?, value: String?): Editor = apply { editor.putString(key, value) }

        override fun putStringSet(key: String?, values: MutableSet<String>?): Editor =
            apply { editor.putStringSet(key, values) }

        override fun putInt(key: String?, value: Int): Editor = apply { editor.putInt(key, value) }

        override fun putLong(key: String?, value: Long): Editor = apply { editor.putLong(key, value) }

        override fun putFloat(key: String?, value: Float): Editor = apply { editor.putFloat(key, value) }

        override fun putBoolean(key: String?, value: Boolean): Editor = apply { editor.putBoolean(key, value) }

        override fun remove(key: String?): Editor = apply { editor.remove(key) }

        override fun clear(): Editor = apply { editor.clear() }

        // commit writes synchronously and reports success, while apply returns at once and writes
        // in the background, as the platform editor does.
        override fun commit(): Boolean = editor.commit()

        override fun apply() = editor.apply()
    }
}
