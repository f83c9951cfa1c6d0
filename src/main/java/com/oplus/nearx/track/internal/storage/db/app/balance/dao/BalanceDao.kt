package com.oplus.nearx.track.internal.storage.db.app.balance.dao

import com.oplus.nearx.track.internal.storage.db.app.balance.entity.BalanceCompleteness
import com.oplus.nearx.track.internal.storage.db.app.balance.entity.BalanceHashCompleteness
import com.oplus.nearx.track.internal.storage.db.app.balance.entity.BalanceRealtimeCompleteness
import model.CompletenessData

/**
 * The balance counters of one app: how many events were created and uploaded per event time and
 * upload channel.
 */
interface BalanceDao {
    fun insertCreateCount(uploadType: Int, eventTime: Long, num: Long)

    fun insertUploadCount(uploadType: Int, eventTime: Long, num: Long)

    fun queryCompleteness(): List<BalanceCompleteness>?

    fun queryHashCompleteness(): List<BalanceHashCompleteness>?

    fun queryRealtimeCompleteness(): List<BalanceRealtimeCompleteness>?

    fun cleanOverdueBalance()

    fun removeCompletenessList(completenessList: List<CompletenessData>?)
}
