package storage.mmkv

import android.content.Context
import android.util.Log
import com.tencent.mmkv.MMKV

/**
 * Start-up entry of the key-value storage: opens MMKV once, after which the stores that
 * MmkvRegistry hands out read and write; before it they drop writes and read defaults.
 */
object KV {

    /**
     * Safe to call more than once and from several threads: only the first call initializes.
     * [id] names the app whose storage is opened and is only logged.
     */
    fun init(context: Context, id: String) {
        if (MmkvRegistry.initialized.compareAndSet(false, true)) {
            val root = MMKV.initialize(context)
            Log.i("KV", "mmkv of $id opened at $root")
        }
    }
}
