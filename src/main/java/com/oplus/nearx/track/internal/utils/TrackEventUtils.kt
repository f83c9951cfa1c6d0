/*
 * Maps stored track events and balance completeness records to and from JSON and between their
 * storage classes, and maps the configured feedback region to a Region. The event class is chosen
 * from two codes, the upload type and the net type: getTrackEventClass and parseTrackEvent go from
 * codes to a class, and getNetTypeOfClass and getUploadTypeOfClass go back, so the codes
 * round-trip for all five event classes. eventToJson writes the keys that parseTrackEvent reads.
 * The object keeps no state besides the mutable lastTime field.
 */
package com.oplus.nearx.track.internal.utils

import com.oplus.nearx.track.internal.common.DataType
import com.oplus.nearx.track.internal.common.NetType
import com.oplus.nearx.track.internal.common.UploadType
import com.oplus.nearx.track.internal.common.content.ContentConfig
import com.oplus.nearx.track.internal.storage.db.app.balance.entity.BalanceCompleteness
import com.oplus.nearx.track.internal.storage.db.app.balance.entity.BalanceHashCompleteness
import com.oplus.nearx.track.internal.storage.db.app.balance.entity.BalanceRealtimeCompleteness
import model.CompletenessData
import model.Event
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventAllNet
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventHashAllNet
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventHashWifi
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventRealTime
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventWifi

import org.json.JSONException
import org.json.JSONObject

object TrackEventUtils {
    /** App id of the web SDK's events, set by the code that starts it. */
    @JvmField
    var lastTime = 0L

    /**
     * The exception is built only to be logged at debug level with its stack trace and is never
     * thrown, so a false expression does not stop the caller.
     */
    fun checkPrecondition(message: String, expression: Boolean) {
        if (!expression) {
            val exception = java.lang.IllegalArgumentException(message.toString())
            val logMessage = exception.localizedMessage
            logger.d("Preconditions", logMessage, exception)
        }
    }

    fun parseBalanceHashCompleteness(jsonString: String): BalanceHashCompleteness? {
        return try {
            // Malformed JSON or a failing constructor is caught as Throwable, so callers get null
            // instead of an exception, and missing numeric keys read as zero.
            val jo = JSONObject(jsonString)
            BalanceHashCompleteness(jo.optLong("_id"), jo.optLong("eventTime"),
                jo.optLong("createNum"), jo.optLong("uploadNum"), jo.optString("sequenceId"))
        } catch (e: Throwable) {
            null
        }
    }

    /**
     * Reads the same five keys as parseBalanceHashCompleteness, but builds the non-hash entity.
     */
    fun parseBalanceCompleteness(jsonString: String): BalanceCompleteness? {
        return try {
            val jo = JSONObject(jsonString)
            BalanceCompleteness(jo.optLong("_id"), jo.optLong("eventTime"),
                jo.optLong("createNum"), jo.optLong("uploadNum"), jo.optString("sequenceId"))
        } catch (e: Throwable) {
            null
        }
    }

    /**
     * 由json字符串生成TrackEvent*对象
     * @param jsonString TrackEvent*对象的json字符串
     */
    fun parseTrackEvent(jsonString: String): Event? {
        return try {
            val jo = JSONObject(jsonString)

            val id = jo.optLong("_id")
            val data = jo.optString("data")
            val eventTime = jo.optLong("eventTime")
            // A missing netType counts as all-net and a missing uploadType as timing, so a record
            // without both of them becomes TrackEventAllNet.
            val netType = jo.optInt("netType", NetType.NET_TYPE_ALL_NET.value())
            val uploadType = jo.optInt("uploadType", UploadType.TIMING.value())
            val encryptType = jo.optInt("encryptType")
            val dataType = jo.optInt("dataType", DataType.BIZ.value())
            val eventCacheStatus = jo.optInt("eventCacheStatus", 0)
            val isAllNet = netType == NetType.NET_TYPE_ALL_NET.value()
            // For example, a hash uploadType with no netType key gives isAllNet true and then
            // TrackEventHashAllNet. The realtime branch ignores netType entirely.
            when {
                uploadType == UploadType.REALTIME.value() -> TrackEventRealTime(id, data, eventTime,encryptType = encryptType, dataType = dataType, eventCacheStatus = eventCacheStatus)
                uploadType == UploadType.TIMING.value() -> {
                    when {
                        isAllNet -> TrackEventAllNet(id, data, eventTime ,encryptType = encryptType, dataType = dataType, eventCacheStatus = eventCacheStatus)
                        else -> TrackEventWifi(id, data, eventTime,encryptType = encryptType, dataType = dataType, eventCacheStatus = eventCacheStatus)
                    }
                }
                uploadType == UploadType.HASH.value() -> {
                    when {
                        isAllNet -> TrackEventHashAllNet(id, data, eventTime ,encryptType = encryptType, dataType = dataType, eventCacheStatus = eventCacheStatus)
                        else -> TrackEventHashWifi(id, data, eventTime ,encryptType = encryptType, dataType = dataType, eventCacheStatus = eventCacheStatus)
                    }
                }
                else -> {
                    logger.m("TrackExt", "return null uploadType=[$uploadType] is wrong")
                    null
                }
            }
        } catch (e: Throwable) {
            null
        }
    }

    fun parseBalanceRealtimeCompleteness(jsonString: String): BalanceRealtimeCompleteness? {
        return try {
            val jo = JSONObject(jsonString)
            // Same keys and fallbacks as the other completeness parsers, building the realtime
            // entity.
            BalanceRealtimeCompleteness(jo.optLong("_id"), jo.optLong("eventTime"),
                jo.optLong("createNum"), jo.optLong("uploadNum"), jo.optString("sequenceId"))
        } catch (e: Throwable) {
            null
        }
    }

    /**
     * 由NetType和UploadType生成TrackEvent*所对应的class
     * @param netType 网络类型
     * @param uploadType 上传方式
     */
    fun getTrackEventClass(netType: Int, uploadType: Int): Class<out Event> {
        val isAllNet = netType == NetType.NET_TYPE_ALL_NET.value()

        return if (uploadType == UploadType.REALTIME.value()) {
            TrackEventRealTime::class.java
        } else {
            when {
                uploadType == UploadType.TIMING.value() -> {
                    when (isAllNet) {
                        true -> TrackEventAllNet::class.java
                        false -> TrackEventWifi::class.java
                    }
                }
                uploadType == UploadType.HASH.value() -> {
                    when (isAllNet) {
                        true -> TrackEventHashAllNet::class.java
                        false -> TrackEventHashWifi::class.java
                    }
                }
                else -> {
                    logger.m("TrackExt", "return TrackEventAllNet or TrackEventWifi when uploadType=[$uploadType] is wrong")
                    if (isAllNet) TrackEventAllNet::class.java else TrackEventWifi::class.java
                }
            }
        }
    }

    /**
     * 由TrackEvent*所对应的class生成NetType
     * @param clazz TrackEvent*的class对象
     */
    fun getNetTypeOfClass(clazz: Class<*>): Int {
        // Reverses getTrackEventClass. TrackEventRealTime has no net type of its own and reports
        // all-net, so realtime events ignore the net type they were stored with.
        return when (clazz) {
            TrackEventRealTime::class.java -> NetType.NET_TYPE_ALL_NET.value() // 实时上报TrackEventRealTime
            TrackEventHashWifi::class.java -> NetType.NET_TYPE_WIFI.value()
            TrackEventHashAllNet::class.java -> NetType.NET_TYPE_ALL_NET.value()
            TrackEventWifi::class.java -> NetType.NET_TYPE_WIFI.value()
            TrackEventAllNet::class.java -> NetType.NET_TYPE_ALL_NET.value()
            else -> {
                logger.m("TrackExt", "return all_net when clazz=[$clazz] is wrong")
                NetType.NET_TYPE_ALL_NET.value()
            }
        }
    }

    fun getRegion(): Region {
        // Region codes not listed here, and a null feedbackRegion, fall to SEA. For example, "DE"
        // gives EU, "IN" gives SA, "OC" gives CN and "JP" gives SEA.
        val region = when(ContentConfig.feedbackRegion) {
            "EUEX", "TR", "RO", "IE", "LV", "BA", "HU", "IT", "PT", "BG", "LT", "SK", "CH",
            "FI", "MT", "NO", "DE", "ES", "IS", "CY", "AT", "GR", "LU", "RS", "NL", "CZ", "BE",
            "DK", "EE", "FR", "SI", "HR", "PL", "SE", "LI", "GB" -> Region.EU
            "RU" -> Region.RU
            "IN" -> Region.SA
            "CN", "OC" -> Region.CN
            "US" -> Region.US
            else ->  Region.SEA
        }
        logger.i("Region", "track area code=[${region.code()}]")
        return region
    }

    /**
     * 由TrackEvent*所对应的class生成UploadType
     * @param clazz TrackEvent*的class对象
     */
    fun getUploadTypeOfClass(clazz: Class<*>): Int {
        // Reverses getTrackEventClass for the upload type. Together with getNetTypeOfClass, this
        // lets a class be turned back into the pair of codes that selects it.
        return when (clazz) {
            TrackEventRealTime::class.java -> UploadType.REALTIME.value()
            TrackEventHashAllNet::class.java -> UploadType.HASH.value()
            TrackEventHashWifi::class.java -> UploadType.HASH.value()
            TrackEventAllNet::class.java -> UploadType.TIMING.value()
            TrackEventWifi::class.java -> UploadType.TIMING.value()
            else -> {
                logger.m("TrackExt", "return TIMING when clazz=[$clazz] is wrong")
                UploadType.TIMING.value()
            }
        }
    }


    fun joinEvents(events: List<CompletenessData>?): String {
        // Returning early on null or empty input also keeps deleteCharAt from running on the lone
        // "{" when there is nothing to join.
        if (events.isNullOrEmpty()) return ""
        val jo: StringBuffer = java.lang.StringBuffer()
        jo.append("{")
        // Each element adds its toString and a comma. For two elements A and B, the buffer becomes
        // "{A,B," and then "{A,B}" once the trailing comma is removed.
        events.forEach {
            jo.append(it.toString())
            jo.append(",")
        }
        jo.deleteCharAt(jo.length -1)
        jo.append("}")

        return jo.toString()
    }

    @Throws(JSONException::class)
    fun eventToJson(event: Event): JSONObject {
        // These keys are the ones parseTrackEvent reads, apart from isRealTime, which
        // parseTrackEvent does not read back. The upload type alone decides the class when the
        // JSON is parsed again.
        return JSONObject().apply {
            put("_id", event._id)
            put("data", event.data)
            put("eventTime", event.eventTime)
            put("netType", event.netType)
            put("isRealTime", event.isRealTime)
            put("uploadType", event.uploadType)
            put("encryptType", event.encryptType)
            put("dataType", event.dataType)
            put("eventCacheStatus", event.eventCacheStatus)
        }
    }

    // 日志输出，当前为空实现
    fun log(tag:String, format: String, vararg obj: Any?) {
    }

}
