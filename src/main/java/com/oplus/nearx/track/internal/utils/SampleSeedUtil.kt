package com.oplus.nearx.track.internal.utils

import app.storage.PreferenceStoreProvider
import java.util.UUID

/**
 * The device's sampling seed: a random id made once and kept in the global track preferences.
 */
object SampleSeedUtil {
    @Volatile
    private var seed: String? = null

    @JvmStatic
    @Synchronized
    fun getSeed(): String {
        seed?.let { return it }
        val store = PreferenceStoreProvider.getGlobalPreferences()
        val stored = store.getString("sample_seed", null)
        val value = if (stored.isNullOrEmpty()) {
            UUID.randomUUID().toString().also { store.putString("sample_seed", it) }
        } else {
            stored
        }
        seed = value
        return value
    }
}
