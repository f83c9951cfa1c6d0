/*
 * Hands out one MmkvStorage per id that implements Storage on top of MMKV, storing ints and longs
 * as strings. Until the shared initialized flag is true, writes are dropped and reads return their
 * defaults. After that, the first access opens the MMKV instance for that id.
 */
package storage.mmkv

import com.tencent.mmkv.MMKV
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

object MmkvRegistry {

    val instances = ConcurrentHashMap<String, MmkvStorage>()

    fun getStorage(id: String): Storage {
        // Repeated calls with the same id return the cached storage.
        return instances.getOrPut(id) { MmkvStorage(id) }
    }

    class MmkvStorage(
        val mmkvId: String
    ) : Storage {

        val mmkvLazy = lazy {
            MMKV.mmkvWithID(mmkvId)
        }

        // MMKV 仅在初始化完成后可用，否则返回 null
        val mmkv: MMKV?
            get() = if (initialized.get()) {
                mmkvLazy.value
            } else null

        override fun putString(key: String, value: String) {
            mmkv?.putString(key, value)
        }

        override fun getString(key: String, defValue: String?): String? {
            return mmkv?.getString(key, defValue) ?: defValue
        }

        override fun putInt(value: Int, key: String) {
            putString(key, value.toString())
        }

        override fun getInt(key: String, defValue: Int): Int {
            // A missing or non-numeric value such as "abc" falls back to defValue.
            return getString(key, "")?.toIntOrNull() ?: defValue
        }


        override fun putLong(value: Long, key: String) {
            putString(key, value.toString())
        }

        /**
         * A missing or non-numeric value gives 0.
         */
        override fun getLong(key: String): Long =
            getString(key, "")?.toLongOrNull() ?: 0L


        /**
         * Only a stored "true" or "false" counts; a missing key, an unopened store or any other
         * text yields true.
         */
        override fun getBoolean(key: String): Boolean =
            when(getString(key, "")) {
                "true" -> true
                "false" -> false
                else -> null
            }?.let { it} ?: true

        override fun remove(key: String) {
            mmkv?.removeValueForKey(key)
        }

        override fun clear() {
            mmkv?.clearAll()
        }
    }

    val initialized = AtomicBoolean(false)
}
