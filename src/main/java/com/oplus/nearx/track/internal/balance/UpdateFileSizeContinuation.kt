package com.oplus.nearx.track.internal.balance

/**
 * The BalanceTask that counts newly created (stored) events rather than uploaded ones.
 */
class UpdateFileSizeContinuation(scheduler: BalanceScheduler, kind: Int, pool: BalancePool) :
    BalanceTask(scheduler, kind, pool) {
    override fun countsUploads(): Boolean = false
}
