/*
 * Re-checks locally cached real-time events after event rules have been applied, one page at a
 * time on a non-main thread. Each row is decrypted and parsed into a TrackBean. It is then grouped
 * as keep (0), mark for upload (1) or delete (-1), and only the last two groups are written back
 * through trackEventDao. Paging moves on from one past the last returned _id until a short or
 * empty page arrives. After that, a single upload message goes to the app's upload handler. On the
 * main thread the call only logs and returns.
 */
package com.oplus.nearx.track

import android.os.Looper
import android.os.Message
import com.oplus.nearx.track.internal.common.DataType
import com.oplus.nearx.track.internal.common.content.AppDataRegistry
import com.oplus.nearx.track.internal.record.TrackBean
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventRealTime
import com.oplus.nearx.track.internal.upload.TrackUploadManager
import com.oplus.nearx.track.internal.utils.AesUtils
import com.oplus.nearx.track.internal.utils.TrackEventUtils
import com.oplus.nearx.track.internal.utils.TrackUtils
import org.json.JSONObject
import app.track.util.TrackUtils as EventRuleFilter

/**
 * 事件规则改变后，对本地老的未上传的数据进行判断，是否需要重新更新为待上传状态
 * @param handler EventRuleHandler 外部实例
 */
internal class EventCacheUpdateAction(private val handler: EventRuleHandler) :
    () -> Unit { // 规则使用成功
    /**
     * The whole pass runs synchronously inside this call, so the calling thread is busy until
     * every page has been handled.
     */
    override fun invoke() {
        val recorder = handler.owner.tracker.trackRecord
        val appId = recorder.appId
        // 查询数据库的操作不可在主线程中执行
        if (Looper.getMainLooper() != Looper.myLooper()) {
            val startTime = System.currentTimeMillis()
            val pageSize = 100
            var startIndex = 0L
            // Example: with pageSize 100, a first page of 100 rows keeps the loop going from its
            // last _id + 1. A second page of 37 rows is processed and then ends the loop. An empty
            // page breaks out before any grouping.
            do {
                val unReportBeans =
                    recorder.trackEventDao.queryPage(startIndex, pageSize, 0, TrackEventRealTime::class.java)
                if (unReportBeans.isNullOrEmpty()) {
                    TrackUtils.logger.log(
                        "TrackRecord",
                        "appId=$appId, " + "updateEventCacheStatusWhenEventRuleSuccess queryEvent return empty data",
                        null
                    )
                    break
                }
                val classType = TrackEventUtils.getUploadTypeOfClass(TrackEventRealTime::class.java)
                val startUpdateTime = System.currentTimeMillis()
                // 根据控制类型对所有的数据进行分类，对应规则的才需要修改为待上传状态
                val eventMap = unReportBeans.groupBy { event ->
                    val secretKey = AppDataRegistry.getInstance(appId).encryptConfig.getKey()
                    val json = AesUtils.decrypt(event.encryptType, event.data, secretKey)
                    val trackBean: TrackBean? = if (json.isNullOrEmpty()) {
                        null
                    } else {
                        runCatching {
                            val jsonObject = JSONObject(json)
                            val head = jsonObject.optJSONObject("head")
                            val body = jsonObject.optJSONObject("body")
                            val eventGroup: String
                            val eventId: String
                            val trackType: Int
                            // A record missing head or body still yields a bean, but with an empty
                            // group and id. It therefore falls into the -1 branch below and is
                            // deleted rather than kept.
                            if (head != null && body != null) {
                                // 将 body 中的 $event_access 移到 head 中
                                val eventAccess = body.optString("\$event_access")
                                if (eventAccess.isNotEmpty()) {
                                    body.remove("\$event_access")
                                }
                                if (!head.has("\$event_access") && eventAccess.isNotEmpty()) {
                                    head.put("\$event_access", eventAccess)
                                }
                                eventGroup = body.optString("\$event_group")
                                eventId = body.optString("\$event_id")
                                trackType = body.optInt("\$track_type")
                            } else {
                                eventGroup = ""
                                eventId = ""
                                trackType = 1
                            }
                            TrackBean(event_group = eventGroup, event_id = eventId, track_type = trackType)
                        }.onFailure {
                            TrackUtils.printStackTrace(it)
                            TrackUtils.logger.debug("TrackParseUtil", "")
                        }.getOrNull()
                    }
                    if (trackBean == null) {
                        // 无法解析的数据，不做处理
                        0
                    } else if (trackBean.event_group.isEmpty() || trackBean.event_id.isEmpty()) {
                        // 不合规的数据，需要直接删除
                        -1
                    } else if (AppDataRegistry.getInstance(appId).eventRuleCache.store.eventRules.isEmpty()) {
                        // 没有事件规则时，不做处理
                        0
                    } else {
                        // 过滤后对应数据为 null 则为黑名单的数据，需要删除
                        val eventAttr = EventRuleFilter.filterEvent(trackBean, appId)
                        if (eventAttr == null) {
                            // 该数据为黑名单里的事件，直接删除
                            -1
                        } else {
                            // 该数据为白名单里的事件，需要更新为待上传状态
                            1
                        }
                    }
                }
                // 对所有的数据进行分类处理
                for ((type, list) in eventMap) {
                    // Group 0 has no branch here, so unparseable rows and rows seen while no rules
                    // exist are neither updated nor removed.
                    if (type == 1) {// 需要上报的白名单数据
                        val canUpdateIds = mutableListOf<Long>()
                        list.forEach { canUpdateIds.add(it._id) }
                        // The collected _id values are set to status 1 with DataType.BIZ.code. The
                        // returned count can differ from list.size, and both are logged.
                        val count = recorder.trackEventDao.updateUploadStatus(
                            canUpdateIds,
                            1,
                            DataType.BIZ.code,
                            TrackEventRealTime::class.java
                        )
                        TrackUtils.logger.log(
                            "TrackRecord",
                            "appId=$appId, trackEventDao updateEventCacheStatusWhenEventRuleSuccess event size=[${list.size}], really updateSize=[$count]",
                            null
                        )
                        // reportEventTimes gets the whole upload group together with classType,
                        // which is computed once per page from TrackEventRealTime.
                        recorder.reportEventTimes(
                            classType,
                            list
                        )
                    } else if (type == -1) {// 需要删除掉的事件数据（黑名单里的数据或不合规的数据）
                        val size = recorder.trackEventDao.removeEvents(
                            list
                        )
                        TrackUtils.logger.log(
                            "TrackRecord",
                            "appId=$appId, trackEventDao removeEvent event size=[${list.size}], really removeSize=[$size]",
                            null
                        )
                    }
                }
                val updateTimeCost = System.currentTimeMillis() - startUpdateTime
                TrackUtils.logger.log(
                    "TrackRecord",
                    "updateEventCacheStatusWhenEventRuleSuccess consume times=[$updateTimeCost]",
                    null
                )
                // Paging advances by _id rather than by an offset, so rows removed from this page
                // do not shift where the next page starts.
                startIndex = unReportBeans.last()._id + 1
            } while (unReportBeans.size >= pageSize)
            // The upload request is sent once after all pages have been processed, not once per
            // page.
            val uploadHandler =
                (AppDataRegistry.getInstance(appId).getUploadManager() as TrackUploadManager).uploadHandler
            val message = Message.obtain()
            message.what = 500
            // The handler's own appId is narrowed to Int for arg1 before sendUploadMessage
            // receives the message.
            message.arg1 = uploadHandler.appId.toInt()
            uploadHandler.sendUploadMessage(message)
            // The total time covers every page plus sending the upload message.
            TrackUtils.logger.log(
                "TrackRecord",
                "appId=$appId, updateEventCacheStatus consume times=[${System.currentTimeMillis() - startTime}]",
                null
            )
        } else {
            // 不可以在主线程中运行
            TrackUtils.logger.log(
                "TrackRecord",
                "appId=$appId, updateEventCacheStatusWhenEventRuleSuccess should not run on main thread!",
                null
            )
        }
    }
}
