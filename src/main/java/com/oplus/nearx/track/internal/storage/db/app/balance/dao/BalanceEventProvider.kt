/*
 * Exposes the balance DAO to other processes through ContentProvider.call, keyed by a method name
 * and an appId taken from the extras bundle. Query methods return a Bundle holding one JSON string
 * per row under a method-specific key. Insert, clean and remove methods return null. Removal takes
 * JSON strings back, parses them into entities and deletes them. The standard query, insert,
 * update, delete and getType entry points do nothing.
 */
package com.oplus.nearx.track.internal.storage.db.app.balance.dao

import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import com.oplus.nearx.track.internal.common.content.AppDataRegistry
import com.oplus.nearx.track.internal.storage.BaseStorageProvider
import com.oplus.nearx.track.internal.storage.db.app.balance.entity.BalanceCompleteness
import com.oplus.nearx.track.internal.utils.TrackEventUtils
import extensions.getIntSafely
import extensions.getLongSafely
import extensions.getStringArrayListSafely
import org.json.JSONObject

/**
 * @Description 平衡数据提供者
 */
class BalanceEventProvider : BaseStorageProvider() {

    /**
     * 构建ContentProvider的返回值
     */
    private fun queryCompletenessBundle(appId: Long) =
            AppDataRegistry.get(appId).balance().balanceDao().queryCompleteness()
                    ?.let { beanList ->
                        val bundle = Bundle()
                        // Each row becomes one JSON string with five fields, because a Bundle can
                        // carry a list of strings but not the entities themselves.
                        val jsonArrayList = ArrayList<String>()

                        beanList.forEach {
                            val json = JSONObject().apply {
                                put("_id", it._id)
                                put("eventTime", it.eventTime)
                                put("createNum", it.createNum)
                                put("uploadNum", it.uploadNum)
                                // The UUID stamped during the query; the caller must send it back
                                // unchanged for removeBalance to delete this row.
                                put("sequenceId", it.sequenceId)
                            }
                            jsonArrayList.add(json.toString())
                        }
                        // The caller reads the plain-table rows from this key.
                        bundle.putStringArrayList("queryBalanceCompletenessData", jsonArrayList)
                        bundle
                    }

    /**
     * 构建ContentProvider的返回值
     */
    private fun queryHashCompletenessBundle(appId: Long) =
            AppDataRegistry.get(appId).balance().balanceDao().queryHashCompleteness()
                    ?.let { beanList ->
                        val bundle = Bundle()
                        val jsonArrayList = ArrayList<String>()

                        beanList.forEach {
                            val json = JSONObject().apply {
                                put("_id", it._id)
                                put("eventTime", it.eventTime)
                                put("createNum", it.createNum)
                                put("uploadNum", it.uploadNum)
                                put("sequenceId", it.sequenceId)
                            }
                            jsonArrayList.add(json.toString())
                        }
                        // Hash-table rows use their own key, so the caller must read the one that
                        // matches the method it invoked.
                        bundle.putStringArrayList("queryBalanceHashCompletenessData", jsonArrayList)
                        bundle
                    }

    /**
     * 构建ContentProvider的返回值
     */
    private fun queryRealtimeCompletenessBundle(appId: Long) =
            AppDataRegistry.get(appId).balance().balanceDao().queryRealtimeCompleteness()
                    ?.let { beanList ->
                        val bundle = Bundle()
                        val jsonArrayList = ArrayList<String>()

                        beanList.forEach {
                            val json = JSONObject().apply {
                                put("_id", it._id)
                                put("eventTime", it.eventTime)
                                put("createNum", it.createNum)
                                put("uploadNum", it.uploadNum)
                                put("sequenceId", it.sequenceId)
                            }
                            jsonArrayList.add(json.toString())
                        }
                        // Realtime rows are returned under this abbreviated key, not one spelled
                        // "Realtime".
                        bundle.putStringArrayList("queryBalanceRCompletenessData", jsonArrayList)
                        bundle
                    }


    /**
     * 移除多个平衡体
     */
    private fun removeBalanceList(appId: Long, extras: Bundle) {
        // Expects the same JSON strings that the query methods produced; if the list is absent,
        // nothing is removed.
        val balanceList = getStringArrayListSafely("balanceList", extras)
        balanceList?.let { list ->
            val completenessList = ArrayList<BalanceCompleteness>()
            list.forEach {
                // Strings that fail to parse yield null and are skipped, so one bad entry does not
                // block the rest.
                TrackEventUtils.parseBalanceCompleteness(it)?.let { completenessBean ->
                    completenessList.add(completenessBean)
                }
            }
            AppDataRegistry.get(appId).balance().balanceDao().removeCompletenessList(completenessList)
        }
    }

    /**
     * Every path returns null except the three query methods. A null extras bundle and an appId of
     * 0 also end the call at once.
     */
    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        if (extras == null) {
            return null
        }

        val appId = getLongSafely("appId", extras)
        if (appId == 0L) {
            return null
        }

        // Any exception in dispatch becomes null, which a caller cannot tell apart from a query
        // that found no list.
        return runCatching {
            when (method) {
                "removeBalance" -> {
                    removeBalanceList(appId, extras)
                    null
                }
                "queryBalanceCompleteness" -> {
                    queryCompletenessBundle(appId)
                }
                "queryBalanceRCompleteness" -> {
                    queryRealtimeCompletenessBundle(appId)
                }
                "queryBalanceHashCompleteness" -> {
                    queryHashCompletenessBundle(appId)
                }
                "cleanOverdueBalance" -> {
                    AppDataRegistry.get(appId).balance().balanceDao().cleanOverdueBalance()
                    null
                }
                "insertBalanceCreateCount" -> {
                    val eventTime = getLongSafely("eventTime", extras)
                    val num = getLongSafely("num", extras)
                    // A missing uploadType reads as 0; the DAO sends any code that is not REALTIME
                    // or HASH to the plain table.
                    val uploadType = getIntSafely("uploadType", 0, extras)
                    AppDataRegistry.get(appId).balance().balanceDao().insertCreateCount(uploadType, eventTime, num)
                    null
                }
                "insertBalanceUploadCount" -> {
                    val eventTime = getLongSafely("eventTime", extras)
                    val num = getLongSafely("num", extras)
                    val uploadType = getIntSafely("uploadType", 0, extras)
                    AppDataRegistry.get(appId).balance().balanceDao().insertUploadCount(uploadType, eventTime, num)
                    null
                }
                else -> null
            }
        }.getOrNull()
    }

    /**
     * Row-based access is not used by this provider; it always reports zero rows affected.
     */
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }


    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? {
        return null
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

}
