/*
 * Implements KeyValueStore over SharedPreferences, choosing the backing store once in init: mode 1
 * opens the context's private file, and every other mode uses MultiProcessSharedPreferences. One
 * editor, built alongside the store, is reused by every put, and each put applies its change at
 * once. Mode 0 routes calls through casts to the multi-process types.
 */
package app.storage

import android.content.Context
import android.content.SharedPreferences
import com.oplus.nearx.track.internal.storage.sp.MultiProcessSharedPreferences
import logging.LogUtil

/**
 * KeyValueStore 的 SharedPreferences 实现版本
 *
 */

class SharedPreferenceStore(
    context: Context,
    fileName: String, private val mode: Int
) : KeyValueStore {
    private val prefs: SharedPreferences
    private val editor: SharedPreferences.Editor

    init {
        // Mode 0 and any unknown value fall to the else branch, so the mode-0 casts in the getters
        // and puts always find multi-process objects.
        when (mode) {
            STORE_NON_MULTI_PROCESS -> {
                prefs = try {
                    context.getSharedPreferences(fileName, Context.MODE_PRIVATE)
                } catch (e: Exception) {
                    // Fall back to InMemoryPreferences if the file can't be opened
                    LogUtil.d(TAG, e.toString())
                    InMemoryPreferences()
                }
                // Taken from whichever prefs was chosen above, the real file or the in-memory
                // fallback.
                editor = prefs.edit()
            }

            else -> {
                val preferences = MultiProcessSharedPreferences(context, fileName)
                prefs = preferences
                // Built with the multi-process class's own Editor rather than edit(); the mode-0
                // puts cast editor back to this type.
                editor = preferences.Editor()
            }
        }
    }

    override fun getBoolean(key: String?, defaultValue: Boolean): Boolean {
        return when (mode) {
            STORE_MULTI_PROCESS -> (prefs as MultiProcessSharedPreferences)
                .getBoolean(key, defaultValue)

            else -> prefs.getBoolean(key, defaultValue)
        }
    }

    override fun getString(key: String?, defaultValue: String?): String? {
        return when (mode) {
            STORE_MULTI_PROCESS -> (prefs as MultiProcessSharedPreferences)
                .getString(key, defaultValue)

            else -> prefs.getString(key, defaultValue)
        }
    }

    override fun putBoolean(key: String?, value: Boolean) {
        when (mode) {
            // The first apply is Kotlin's scope function running the put; the trailing apply() is
            // the editor's own.
            STORE_MULTI_PROCESS -> (editor as MultiProcessSharedPreferences.Editor)
                .apply { putBoolean(key, value) }.apply()

            else -> editor.putBoolean(key, value).apply()
        }
    }

    override fun putString(key: String?, value: String?) {
        when (mode) {
            STORE_MULTI_PROCESS -> (editor as MultiProcessSharedPreferences.Editor)
                .apply { putString(key, value) }.apply()

            else -> editor.putString(key, value).apply()
        }
    }

    /**
     * No default parameter: a missing key yields 0L in both branches.
     */
    override fun getLong(key: String): Long {
        return when (mode) {
            STORE_MULTI_PROCESS -> (prefs as MultiProcessSharedPreferences)
                .getLong(key, 0L)

            else -> prefs.getLong(key, 0L)
        }
    }

    override fun getInt(key: String?, defaultValue: Int): Int {
        return when (mode) {
            STORE_MULTI_PROCESS -> (prefs as MultiProcessSharedPreferences)
                .getInt(key, defaultValue)

            else -> prefs.getInt(key, defaultValue)
        }
    }

    /**
     * Takes value before key, the reverse order of the editor's putLong.
     */
    override fun putLong(value: Long, key: String) = when (mode) {
        STORE_MULTI_PROCESS -> (editor as MultiProcessSharedPreferences.Editor)
            .apply { putLong(key, value) }.apply()
        else -> {
            editor.putLong(key, value).apply()
            Unit
        }
    }

    companion object {
        private const val TAG = "SharePreferenceImpl"

        // Backed by MultiProcessSharedPreferences (also used for any unknown mode)
        private const val STORE_MULTI_PROCESS = 0

        // Backed by the context's private SharedPreferences file
        private const val STORE_NON_MULTI_PROCESS = 1
    }
}
