package com.oplus.nearx.track.internal.record

import com.oplus.nearx.track.internal.common.DataType
import com.oplus.nearx.track.internal.common.NetType
import com.oplus.nearx.track.internal.common.UploadType
import org.json.JSONObject

/**
 * One tracked event on its way to the database: group (event type) and id, time and how that time
 * was obtained, the event's JSON fields, session and sequence ids, and what the event rule set for
 * it (head fields, track type, upload channel, data type, networks, sample intervals).
 */
class TrackBean(
    var event_group: String = "",
    var event_id: String = "",
    var event_time: Long = 0L,
    var event_info: String = "",
    var event_time_type: Int = 1,
    var session_id: String = "",
    var sequence_id: String = "",
    var head_switch: Long = 0L,
    var track_type: Int = 1,
    var upload_type: Int = UploadType.TIMING.value,
    var data_type: Int = DataType.BIZ.value,
    var is_first_request: Boolean = false
) {
    constructor(
        eventGroup: String,
        eventId: String,
        eventTime: Long,
        eventInfo: String,
        eventTimeType: Int,
        isFirstRequest: Boolean = false,
        sessionId: String = "",
        sequenceId: String = "",
        headSwitch: Long = 0L,
        trackType: Int = 1,
        uploadType: Int = UploadType.TIMING.value,
        dataType: Int = DataType.BIZ.value
    ) : this(
        event_group = eventGroup,
        event_id = eventId,
        event_time = eventTime,
        event_info = eventInfo,
        event_time_type = eventTimeType,
        session_id = sessionId,
        sequence_id = sequenceId,
        head_switch = headSwitch,
        track_type = trackType,
        // Before the first event rules arrived the event is cached in the real-time table, which
        // the rule update (EventCacheUpdateAction) and the rule error path re-examine.
        upload_type = if (isFirstRequest) UploadType.REALTIME.value else uploadType,
        data_type = dataType,
        is_first_request = isFirstRequest
    )

    /** Networks the event may be uploaded on. */
    var event_net_type: NetType = NetType.NET_TYPE_ALL_NET

    /**
     * 1 once the event may be uploaded (its event rule was applied, or it was made after the first
     * rules were fetched), 0 while it waits for the first rules.
     */
    var event_cache_status: Int = if (is_first_request) 0 else 1

    var event_sample_intervals: String = ""

    /** Access tag of the event ("$event_access"), moved to the upload head. */
    var event_access: String = ""

    val is_realtime: Boolean
        get() = upload_type == UploadType.REALTIME.value

    /** The fields as the provider extras and the stored event JSON carry them. */
    fun toJson(): JSONObject = JSONObject().apply {
        put("\$event_group", event_group)
        put("\$event_id", event_id)
        put("\$event_time", event_time)
        put("\$event_info", runCatching { JSONObject(event_info) }.getOrElse { JSONObject() })
        put("\$event_time_type", event_time_type)
        put("\$session_id", session_id)
        put("\$sequence_id", sequence_id)
        put("head_switch", head_switch)
        put("track_type", track_type)
        put("upload_type", upload_type)
        put("data_type", data_type)
    }

    companion object {
        /**
         * The body of the stored event JSON: the bean's fields, its track type and access tag,
         * and head_switch for the head fields added at upload.
         */
        @JvmStatic
        fun toJsonBody(bean: TrackBean): JSONObject = bean.toJson().apply {
            put("\$track_type", bean.track_type)
            put("\$event_access", bean.event_access)
        }
    }

    override fun toString(): String =
        "TrackBean(event_group=$event_group, event_id=$event_id, event_time=$event_time, " +
            "event_info=$event_info, upload_type=$upload_type, data_type=$data_type, " +
            "track_type=$track_type, event_cache_status=$event_cache_status)"
}
