/*
 * Implements BalanceDao by turning each method into a ContentResolver.call on
 * BalanceEventProviderUri.uri, with the app id and the method's arguments in a Bundle. Writes
 * ignore the reply. Queries read a string list from the reply under a method-specific key and
 * parse each string into an entity, skipping strings that fail to parse. Any exception is logged
 * with the app id and method name, and the call then yields null, so a query returns null instead
 * of throwing.
 */
package com.oplus.nearx.track.internal.storage.db.app.balance.dao

import android.content.Context
import android.os.Bundle
import com.oplus.nearx.track.internal.storage.db.app.balance.entity.BalanceCompleteness
import com.oplus.nearx.track.internal.storage.db.app.balance.entity.BalanceHashCompleteness
import com.oplus.nearx.track.internal.storage.db.app.balance.entity.BalanceRealtimeCompleteness
import com.oplus.nearx.track.internal.utils.TrackEventUtils
import com.oplus.nearx.track.internal.utils.TrackUtils
import model.CompletenessData
import org.json.JSONObject
import track.provider.BalanceEventProviderUri

/**
 * The balance counters of a process without the track databases: every call goes to
 * BalanceEventProvider in the process that owns them. A failed call is logged and reads as no data.
 */
internal class RemoteBalanceDao(private val context: Context, private val appId: Long) : BalanceDao {

    /**
     * Every request carries appId; fill adds the method's own keys after it, so a fill that reused
     * "appId" would overwrite it.
     */
    private fun call(method: String, fill: Bundle.() -> Unit = {}): Bundle? = runCatching {
        val extras = Bundle().apply {
            putLong("appId", appId)
            fill()
        }
        context.contentResolver.call(BalanceEventProviderUri.uri, method, null, extras)
    }.onFailure {
        TrackUtils.logger.e("TrackBalance", "appId=[$appId] $method error=$it")
    }.getOrNull()

    override fun insertCreateCount(uploadType: Int, eventTime: Long, num: Long) {
        call("insertBalanceCreateCount") {
            putInt("uploadType", uploadType)
            putLong("eventTime", eventTime)
            putLong("num", num)
        }
    }

    override fun insertUploadCount(uploadType: Int, eventTime: Long, num: Long) {
        call("insertBalanceUploadCount") {
            putInt("uploadType", uploadType)
            putLong("eventTime", eventTime)
            putLong("num", num)
        }
    }

    /**
     * Null when the call failed, the provider returned no Bundle or the key is absent; an empty
     * list when every row failed to parse.
     */
    override fun queryCompleteness(): List<BalanceCompleteness>? =
        call("queryBalanceCompleteness")?.getStringArrayList("queryBalanceCompletenessData")
            ?.mapNotNull { TrackEventUtils.parseBalanceCompleteness(it) }

    override fun queryHashCompleteness(): List<BalanceHashCompleteness>? =
        call("queryBalanceHashCompleteness")?.getStringArrayList("queryBalanceHashCompletenessData")
            ?.mapNotNull { TrackEventUtils.parseBalanceHashCompleteness(it) }

    override fun queryRealtimeCompleteness(): List<BalanceRealtimeCompleteness>? =
        call("queryBalanceRCompleteness")?.getStringArrayList("queryBalanceRCompletenessData")
            ?.mapNotNull { TrackEventUtils.parseBalanceRealtimeCompleteness(it) }

    override fun cleanOverdueBalance() {
        call("cleanOverdueBalance")
    }

    override fun removeCompletenessList(completenessList: List<CompletenessData>?) {
        if (completenessList.isNullOrEmpty()) return
        val list = ArrayList<String>()
        completenessList.forEach {
            // Each row becomes a JSON object with _id, eventTime, createNum, uploadNum and
            // sequenceId, sent as text in the balanceList extra.
            list.add(JSONObject().apply {
                put("_id", it._id)
                put("eventTime", it.eventTime)
                put("createNum", it.createNum)
                put("uploadNum", it.uploadNum)
                put("sequenceId", it.sequenceId)
            }.toString())
        }
        call("removeBalance") { putStringArrayList("balanceList", list) }
    }
}
