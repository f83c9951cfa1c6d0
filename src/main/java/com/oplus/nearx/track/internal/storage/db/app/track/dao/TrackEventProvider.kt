/*
 * Serves per-app tracking event storage through the provider's call() method, which matches the
 * method name to a private handler. Each handler reads its parameters from the extras Bundle and
 * looks up that app's state in AppDataRegistry.TrackDatabaseProvider by appId. It then runs a
 * record DAO query or update, or hands work to the app's event manager. Events travel as JSON
 * strings, parsed by TrackEventUtils on the way in and serialized by eventToJson on the way out.
 * Counts return in a Bundle under "count", and the three flush methods return null.
 */
package com.oplus.nearx.track.internal.storage.db.app.track.dao

import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import extensions.getIntSafely
import extensions.getLongSafely
import extensions.getStringArrayListSafely
import extensions.getStringSafely
import com.oplus.nearx.track.NearXTracker
import com.oplus.nearx.track.internal.common.DataType
import com.oplus.nearx.track.internal.common.UploadType
import com.oplus.nearx.track.internal.common.content.AppDataRegistry
import com.oplus.nearx.track.internal.record.TrackBean
import com.oplus.nearx.track.internal.storage.BaseStorageProvider
import com.oplus.nearx.track.internal.utils.LoggerHolder
import com.oplus.nearx.track.internal.utils.Logger2
import com.oplus.nearx.track.internal.utils.TrackEventUtils
import org.json.JSONObject

class TrackEventProvider : BaseStorageProvider() {

    /**
     * A call with no extras, or with an appId of 0, is rejected before any registry lookup. Any
     * Throwable thrown by a handler is swallowed and turned into null. The caller therefore cannot
     * tell a failure apart from an unknown method name or a missing input list.
     */
    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        if (extras == null) {
            return null
        }
        val appId = getLongSafely("appId", extras)
        if (appId == 0L) {
            return null
        }
        // 任何异常都按无结果处理
        return try {
            when (method) {
                "insertEvent" -> {
                    insertEvents(appId, extras)
                }
                "queryEvent" -> {
                    queryEvents(appId, extras)
                }
                "queryEventCount" -> {
                    queryEventCount(appId, extras)
                }
                "removeEvent" -> {
                    removeEvents(appId, extras)
                }
                "updateEventCacheStatus" -> {
                    updateEventCacheStatus(appId, extras)
                }
                "flush" -> {
                    // The flush handlers trigger side effects only, so the caller gets null
                    // whether or not anything was flushed.
                    flushEvents(appId)
                    null
                }
                "flushWithTrackBean" -> {
                    flushTrackBean(appId, extras)
                    null
                }
                "flushCheck" -> {
                    checkFlush(appId, extras)
                    null
                }
                else -> null
            }
        } catch (e: Throwable) {
            null
        }
    }

    /**
     * All four URI-based operations report no rows or null, so data can only be reached through
     * call().
     */
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        return 0
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? {
        return null
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int {
        return 0
    }

    /**
     * eventNetType and uploadType pick the event class, and so the table, through
     * getTrackEventClass; dataType then filters rows within it. Each of these keys falls back to 0
     * when absent.
     */
    private fun queryEventCount(appId: Long, extras: Bundle): Bundle {
        val eventNetType = getIntSafely("eventNetType", 0, extras)
        val uploadType = getIntSafely("uploadType", 0, extras)
        val dataType = getIntSafely("dataType", 0, extras)
        val count = AppDataRegistry.TrackDatabaseProvider[appId].storage().recordDao()
                .countByType(dataType, TrackEventUtils.getTrackEventClass(eventNetType, uploadType))
        return Bundle().also {
            it.putInt("count", count)
        }
    }

    /**
     * A dataType of -1 pages through the chosen table without a data type filter. For example,
     * startIndex 0 and limit 50 give queryPage(0, 50, status, class). Any other value goes to
     * queryRange, restricted to that data type. A null result from the DAO returns null rather
     * than an empty list.
     */
    private fun queryEvents(appId: Long, extras: Bundle): Bundle? {
        val recordDao = AppDataRegistry.TrackDatabaseProvider[appId].storage().recordDao()
        val startIndex = getLongSafely("startIndex", extras)
        val limit = getIntSafely("limit", 0, extras)
        val eventNetType = getIntSafely("eventNetType", 0, extras)
        val uploadType = getIntSafely("uploadType", 0, extras)
        val dataType = getIntSafely("dataType", 0, extras)
        val eventCacheStatus = getIntSafely("eventCacheStatus", 0, extras)
        val queryData = if (dataType == -1) {
            recordDao.queryPage(startIndex, limit, eventCacheStatus, TrackEventUtils.getTrackEventClass(eventNetType, uploadType))
        } else {
            recordDao.queryRange(startIndex, limit, dataType, eventCacheStatus, TrackEventUtils.getTrackEventClass(eventNetType, uploadType))
        }

        if (queryData != null) {
            return Bundle().also {
                it.putStringArrayList("queryData", ArrayList(queryData.map { item ->
                    TrackEventUtils.eventToJson(item).toString()
                }))
            }
        }
        return null
    }

    private fun updateEventCacheStatus(appId: Long, extras: Bundle): Bundle? {
        val dataType = getIntSafely("dataType", 0, extras)
        val recordDao = AppDataRegistry.TrackDatabaseProvider[appId].storage().recordDao()
        val eventCacheStatus = getIntSafely("eventCacheStatus", 0, extras)
        val uploadType = getIntSafely("uploadType", 0, extras)
        val eventNetType = getIntSafely("eventNetType", 0, extras)
        // Reading idList inside runCatching means a failed read leaves result null, so no rows are
        // touched and count stays 0. The ids go to deleteByIds along with the cache status, the
        // data type and the event class.
        val result = runCatching {
            extras.getLongArray("idList")
        }.getOrNull()
        var count = 0
        if (result != null) {
            count = recordDao.deleteByIds(result.toList(), eventCacheStatus, dataType, TrackEventUtils.getTrackEventClass(eventNetType, uploadType))
        }
        val bundle = Bundle()
        bundle.putInt("count", count)
        return bundle
    }

    /**
     * Strings that parseTrackEvent turns into null are dropped by mapNotNull, so the count can be
     * lower than the list size. For example, three strings with one unparsable give insertAll two
     * events. A missing eventList returns null, not a count of 0.
     */
    private fun insertEvents(appId: Long, extras: Bundle): Bundle? {
        val eventList = getStringArrayListSafely("eventList", extras)
        if (eventList != null) {
            val recordDao = AppDataRegistry.TrackDatabaseProvider[appId].storage().recordDao()
            val count = recordDao.insertAll(ArrayList(eventList.mapNotNull { item ->
                TrackEventUtils.parseTrackEvent(item)
            }))
            return Bundle().also {
                it.putInt("count", count)
            }
        }
        return null
    }

    /**
     * Parsed events are passed to updateAll, and its count is returned. Unparsable entries are
     * dropped in the same way as in insertEvents.
     */
    private fun removeEvents(appId: Long, extras: Bundle): Bundle? {
        val eventList = getStringArrayListSafely("eventList", extras)
        if (eventList != null) {
            val recordDao = AppDataRegistry.TrackDatabaseProvider[appId].storage().recordDao()
            val count = recordDao.updateAll(eventList.mapNotNull { item ->
                TrackEventUtils.parseTrackEvent(item)
            })
            return Bundle().also {
                it.putInt("count", count)
            }
        }
        return null
    }

    /**
     * Unlike the other handlers, the defaults here are not all 0. uploadType falls back to
     * UploadType.TIMING and dataType to DataType.BIZ, while num still defaults to 0.
     */
    private fun checkFlush(appId: Long, extras: Bundle) {
        val num = getIntSafely("num", 0, extras)
        val uploadType = getIntSafely("uploadType", UploadType.TIMING.value, extras)
        val dataType = getIntSafely("dataType", DataType.BIZ.value, extras)
        AppDataRegistry.TrackDatabaseProvider[appId].eventManager().checkFlush(num, uploadType, dataType)
    }

    /**
     * Absent keys become the opt* defaults, an empty string or 0, instead of raising errors. A
     * string that fails to parse as JSON makes runCatching yield null, and then nothing reaches
     * insertTrackBean.
     */
    private fun flushTrackBean(appId: Long, extras: Bundle) {
        val string = getStringSafely("trackBean", extras) ?: return
        val trackBeanTmp = runCatching {
            JSONObject(string).run {
                TrackBean(
                        optString("\$event_group"),
                        optString("\$event_id"),
                        optLong("\$event_time"),
                        optJSONObject("\$event_info").toString(),
                        optInt("\$event_time_type"),
                        sessionId = optString("\$session_id"),
                        sequenceId = optString("\$sequence_id"),
                        headSwitch = optLong("head_switch"),
                        trackType = optInt("track_type"),
                        uploadType = optInt("upload_type"),
                        dataType = optInt("data_type")
                )
            }
        }.getOrNull()
        if (trackBeanTmp != null) {
            AppDataRegistry.TrackDatabaseProvider[appId].eventManager().insertTrackBean(trackBeanTmp)
        }
    }

    companion object {
        /**
         * Nothing happens for a disabled app. For an enabled app, the remote config's enableFlush
         * switch decides whether eventManager().flush() runs, and both the switch value and the
         * outcome are logged.
         */
        private fun flushEvents(appId: Long) {
            val config = AppDataRegistry.TrackDatabaseProvider[appId]
            if (config.isEnabled()) {
                val manager = config.remoteConfigManager
                val log = LoggerHolder.logger
                log.d("RemoteConfigManager", "appId=[${manager.appId}] getEnableFlush: ${manager.configCache.entity.enableFlush}", null)
                if (manager.configCache.entity.enableFlush) {
                    Logger2.debug(log, NearXTracker.TAG, "appId=[${config.appId}] 主动调用flush api 触发上报")
                    config.eventManager().flush()
                } else {
                    Logger2.debug(log, NearXTracker.TAG, "appId=[${config.appId}] flush switch is off")
                }
            }
        }
    }
}
