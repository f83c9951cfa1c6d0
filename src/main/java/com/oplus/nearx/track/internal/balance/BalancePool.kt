/*
 * Holds an upload timing value and two cached host fields, plus one lazily created, thread-safe
 * queue of instances shared by all callers.
 */
package com.oplus.nearx.track.internal.balance

import com.oplus.nearx.track.internal.common.UploadType
import java.util.concurrent.ConcurrentLinkedQueue

class BalancePool {
    @JvmField
    var timing: Int = UploadType.TIMING.value
    @JvmField
    var cachedHost: Any = emptyList<Any>()
    @JvmField
    var cachedBackHost: Any = emptyList<Any>()

    companion object {
        val pool by lazy { ConcurrentLinkedQueue<BalancePool>() }
    }
}
