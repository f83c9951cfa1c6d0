/*
 * Records one tracking event. It builds a TrackBean from the JSON payload, applies the remote
 * blacklist rule for the event's group and id, then passes the remaining event through
 * filterEvent. The result is turned into JSON by buildTrackJson and encrypted with AES/CTR, with a
 * fresh random IV placed in front of the cipher text. That text is wrapped in one of five entity
 * types, chosen by upload type and net type, and stored through the recorder's DAO. The listener
 * gets result codes -100, -101, -200 or 200, and per-event bit flags decide whether head and body
 * also go to the dcc content provider.
 */
package com.oplus.nearx.track.internal.record

import android.content.ContentValues
import android.net.Uri
import android.text.TextUtils
import android.util.Base64
import com.oplus.nearx.track.TrackRecordCallback
import com.oplus.nearx.track.internal.common.DataType
import com.oplus.nearx.track.internal.common.NetType
import com.oplus.nearx.track.internal.common.UploadType
import com.oplus.nearx.track.internal.common.content.AppDataRegistry
import com.oplus.nearx.track.internal.common.content.ContentConfig
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventAllNet
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventHashAllNet
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventHashWifi
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventRealTime
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventWifi
import com.oplus.nearx.track.internal.utils.AesUtils
import com.oplus.nearx.track.internal.utils.OperationKeyCache
import com.oplus.nearx.track.internal.utils.TrackJsonUtils
import com.oplus.nearx.track.internal.utils.TrackUtils
import dcc.DccProvider
import model.Event
import app.track.util.TrackUtils as TrackEventFilter
import app.model.BitMapConfig
import org.json.JSONException
import org.json.JSONObject
import app.storage.PreferenceStoreProvider
import timing.EventDispatcher
import java.nio.ByteBuffer
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Runnable for a single event. The recorder supplies appId, the DAO, the dccProvider slot and
 * reportEventTimes. The listener gets the outcome directly on an early exit, or through
 * FilterResultCallback once the event has passed filtering.
 */
internal class EventRecordTask(
    val recorder: TrackEventRecorder,
    val data: JSONObject,
    val appKey: String,
    val eventId: String,
    val listener: TrackRecordCallback
) : Runnable {

    override fun run() {
        // These defaults stay in place if the subscribe lambda below has not set them before the
        // TrackBean is built.
        var eventTime = 0L
        var originType = 1
        // The first-request flag comes from the tracker when the database provider is enabled;
        // otherwise it comes from the preference store, where a missing key counts as true.
        val isFirstRequest = if (ContentConfig.useDatabaseProvider) {
            AppDataRegistry.tracker(recorder.appId).isFirstRequest
        } else {
            PreferenceStoreProvider.store(recorder.appId)
                .getBoolean("is_first_request_event_rule", true)
        }
        // A payload that fails to format is logged and replaced by an empty JSON object, so the
        // event is still recorded.
        val jsonStr = try {
            TrackUtils.formatJson(data)
        } catch (e: Exception) {
            TrackUtils.logger.d("TrackExt", e.toString())
            "{}"
        }
        // The lambda overwrites eventTime and originType, but they reach the TrackBean only if it
        // runs before the constructor call below, because the bean takes the values as they are at
        // that moment.
        EventDispatcher.instance.subscribe { timestamp, timeFrom ->
            eventTime = timestamp
            originType = timeFrom
        }

        val trackBean = TrackBean(
            appKey,
            eventId,
            eventTime,
            jsonStr,
            originType,
            isFirstRequest = isFirstRequest
        )
        TrackUtils.logger.i("TrackEvent", "appId=[${recorder.appId}], data=[${trackBean}]]")

        var isFilter = false
        // Rules are keyed by group and id joined with an underscore, so a group of 2 and an id of
        // click look up 2_click.
        val eventRuleEntity = AppDataRegistry.tracker(recorder.appId)
            .remoteConfigManager.configCache
            .blackEventRules[trackBean.event_group + "_" + trackBean.event_id]
        if (eventRuleEntity != null) {
            // The operation key is loaded lazily. If it is still null, an empty string is used,
            // and that never passes the operation check below.
            if (OperationKeyCache.operationKey == null) {
                OperationKeyCache.initOperationKey()
            }
            val operationKey = OperationKeyCache.operationKey ?: ""
            // blackFlag true means the whole event is dropped. False means it continues, possibly
            // with the blackKey fields removed.
            val blackFlag = try {
                val blackKey = eventRuleEntity.blackKey.trim()
                // A blank field list or the literal [] counts as no field list.
                val blackKeyOpen = blackKey.isNotEmpty() && !TextUtils.equals("[]", blackKey)
                // When an operation list is present, the rule applies only if the current
                // operation key is contained in it; otherwise the event continues untouched.
                if (!eventRuleEntity.operationBlackList.isNullOrEmpty()
                    && !TextUtils.equals("[]", eventRuleEntity.operationBlackList.trim())
                ) {
                    TrackUtils.logger.log("DataFilterBlackList", "appId=[${recorder.appId}] EventFilter: is contains operation = [${eventRuleEntity.operationBlackList.contains(operationKey)}]")
                    if (operationKey.isEmpty() || !eventRuleEntity.operationBlackList.contains(operationKey)) {
                        false
                    } else if (blackKeyOpen) {
                        TrackEventFilter.removeEventFields(blackKey, trackBean)
                        false
                    } else {
                        true
                    }
                } else {
                    // Without an operation list the rule applies to every operation: the listed
                    // fields are stripped, or the event is dropped if no fields are listed.
                    if (blackKeyOpen) {
                        TrackEventFilter.removeEventFields(blackKey, trackBean)
                        false
                    } else {
                        true
                    }
                }
            } catch (e: JSONException) {
                TrackUtils.logger.d(
                    "DataFilterBlackList",
                    "appId=[${recorder.appId}] EventFilter: generate cacheEventRuleMap error=[${TrackUtils.stackMessage(e)}]"
                )
                // A malformed field list is logged and treated as not blacklisted, so the event is
                // kept.
                false
            }

            // isFilter means the event goes on to filterEvent. It is false only when blackFlag
            // drops the event.
            if (blackFlag) {
                TrackUtils.logger.log(
                    "DataFilterBlackList", "appId=[${recorder.appId}] " +
                            "EventFilter: blackList is open , [eventType=${trackBean.event_group}]_[eventId=${trackBean.event_id}] is in the whiteList range,can't upload"
                )
                isFilter = false
            } else {
                isFilter = true
            }
        } else {
            // With no rule for this event, it always goes on to filtering.
            isFilter = true
        }

        // filterEvent may also return null, which is reported the same way as a blacklist drop.
        val eventBean = if (isFilter) {
            TrackEventFilter.filterEvent(trackBean, recorder.appId)
        } else {
            TrackUtils.logger.i(
                "TrackRecord",
                "appId=[${recorder.appId}], result=[success:false, msg:\"event is filtered by the blacklist\"], data=[$trackBean]"
            )
            null
        }

        if (eventBean == null) {
            // Rejected events are reported with code -100 and are not stored, and none of the
            // later steps run.
            listener.invoke(trackBean, 0, false, false, -100)
            return
        }
        // From here on, results go through FilterResultCallback, which binds the listener to the
        // filtered eventBean.
        val callback = FilterResultCallback(listener, eventBean)


        val isRealTime = eventBean.is_realtime;
        val uploadType = eventBean.upload_type
        val datatype = eventBean.data_type
        val ek = TrackJsonUtils.buildTrackJson(eventBean, recorder.appId)
        // Only the all-net type sends HASH and default uploads to the AllNet entities; any other
        // net type uses the Wifi entities.
        val isAllNetType = eventBean.event_net_type.value == NetType.NET_TYPE_ALL_NET.value

        TrackUtils.logger.log(
            "TrackRecord",
            "appId=[${recorder.appId}] event_group: ${eventBean.event_group}, event_id: ${eventBean.event_id}"
        )

        // The logged copy is parsed from ek's string, so removing client id, app uuid and carrier
        // from its head leaves ek itself unchanged for encryption and dcc.
        TrackUtils.logger.log(
            tag = "TrackRecord",
            msg = "appId=[${recorder.appId}] uploadType[${uploadType}], track event unencrypted data=[${JSONObject(ek.toString()).apply {
                optJSONObject("head")?.run {
                    remove("\$client_id")
                    remove("\$app_uuid")
                    remove("\$carrier")
                }
            }}]"
        )

        //AES加密
        val source = ek.toString()
        val key = AppDataRegistry.tracker(recorder.appId).secretKeyManager.secretKey()
        // A new 16-byte IV is drawn for each event, so identical payloads under the same key give
        // different cipher text.
        val iv = ByteArray(16)
        SecureRandom().nextBytes(iv)
        // an empty source or key leaves the data as it is
        val encrypted: String? = if (source.isNotEmpty() && key.isNotEmpty()) {
            // Any exception during encryption is logged and makes encrypted null, which leads to
            // the -101 result below.
            runCatching {
                // the key is cut or zero-padded to 16 bytes
                val keyBytes = key.toByteArray(Charsets.UTF_8)
                val keyArray = ByteArray(16)
                var index = 0
                while (index < keyBytes.size && index < 16) {
                    keyArray[index] = keyBytes[index]
                    index++
                }
                val keySpec = SecretKeySpec(keyArray, "AES")
                val ivSpec = IvParameterSpec(iv)
                val cipher = Cipher.getInstance("AES/CTR/NoPadding")
                cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec)
                val encryptedBytes = cipher.doFinal(source.toByteArray(AesUtils.CHARSET_UTF_8))
                // the random IV is put in front of the cipher text
                val buffer = ByteBuffer.allocate(16 + encryptedBytes.size)
                buffer.put(iv)
                buffer.put(encryptedBytes)
                Base64.encodeToString(buffer.array(), Base64.NO_WRAP)
            }.onFailure {
                TrackUtils.logger.log("AESUtils", "encryptWithBase64: error=" + TrackUtils.stackMessage(it))
            }.getOrNull()
        } else {
            source
        }

        // REALTIME uploads use the real-time entity whatever the net type. HASH and every other
        // upload type split on isAllNetType into AllNet or Wifi variants, all built with the same
        // fixed constructor values.
        val modelDO: Event? = encrypted?.let {
            when {
                uploadType == UploadType.REALTIME.value -> {
                    TrackEventRealTime(
                        0L,
                        it,
                        eventBean.event_time,
                        0,
                        false,
                        0,
                        1,
                        datatype,
                        eventBean.event_cache_status
                    )
                }

                uploadType == UploadType.HASH.value -> {
                    if (isAllNetType) {
                        TrackEventHashAllNet(
                            0L,
                            it,
                            eventBean.event_time,
                            0,
                            false,
                            0,
                            1,
                            datatype,
                            eventBean.event_cache_status
                        )
                    } else {
                        TrackEventHashWifi(
                            0L,
                            it,
                            eventBean.event_time,
                            0,
                            false,
                            0,
                            1,
                            datatype,
                            eventBean.event_cache_status
                        )
                    }
                }

                else -> {
                    if (isAllNetType) {
                        TrackEventAllNet(
                            0L,
                            it,
                            eventBean.event_time,
                            0,
                            false,
                            0,
                            1,
                            datatype,
                            eventBean.event_cache_status
                        )
                    } else {
                        TrackEventWifi(
                            0L,
                            it,
                            eventBean.event_time,
                            0,
                            false,
                            0,
                            1,
                            datatype,
                            eventBean.event_cache_status
                        )
                    }

                }
            }
        }
            ?: run {
                TrackUtils.logger.i(
                    tag = "TrackRecord",
                    msg = "appId=[${recorder.appId}], result=[success:false, msg:\"event encrypt failed\"], data=[${ek.toString()}.toString()]"
                )
                null
            }

        if (modelDO != null) {
            arrayListOf(modelDO).run {
                // The only failure checked is insertAll returning -1; any other value counts as
                // stored.
                val rowIndex = recorder.trackEventDao.insertAll(this)
                //入库失败，直接回调结果
                val isInsertDbSuccess = rowIndex != -1
                if (!isInsertDbSuccess) {
                    TrackUtils.logger.i(
                        tag = "TrackRecord",
                        msg = "appId=[${recorder.appId}], result=[success:false, msg:\"event save database failed\"], data=[${eventBean}]"
                    )
                    // A failed insert reports code -200 and returns here, so such an event never
                    // reaches the dcc step.
                    callback.invoke(rowIndex, isRealTime, isInsertDbSuccess, -200)
                    return
                } else {
                    val isDataTypeTech = eventBean.data_type == DataType.TECH.value
                    // Only events with cache status 1 that are not TECH data have their times
                    // reported to the balance scheduler.
                    if (isInsertDbSuccess && modelDO.eventCacheStatus == 1 && !isDataTypeTech) {
                        recorder.reportEventTimes(uploadType, mutableListOf(modelDO))
                    }
                    // On success, the reported count is the number of stored rows of this datatype
                    // in the entity's own table, sent with code 200.
                    callback.invoke(
                        AppDataRegistry.tracker(recorder.appId).trackDatabase().recordDao.countByType(
                            datatype, modelDO.javaClass
                        ), isRealTime, isInsertDbSuccess, 200
                    )
                }
            }

        } else {
            // An encryption failure reports code -101. Unlike a failed insert, this path still
            // continues to the dcc step.
            callback.invoke(0, isRealTime, false, -101)
        }

        // Flags come from the loaded event rule when rules are ready, falling back to a default
        // BitMapConfig if no rule exists. Otherwise they come from the preference store under the
        // key with a _dcc suffix. Bit 0 sets the first argument and bit 1 the second, so 3 sets
        // both and 2 sets only the second.
        val bitMapConfig = AppDataRegistry.tracker(recorder.appId).remoteConfigManager.run {
            if (this.eventRuleReady) {
                AppDataRegistry.tracker(appId).remoteConfigManager.configCache.eventRuleMap[eventBean.event_group + "_" + eventBean.event_id]?.run {
                    BitMapConfig(
                        this.bitMapConfig and 0b01 != 0L,
                        this.bitMapConfig shr 1 and 0b01 != 0L
                    )
                } ?: BitMapConfig()
            } else {
                val dccFlags = PreferenceStoreProvider.store(appId).getLong(eventBean.event_group + "_" + eventBean.event_id + "_dcc")
                BitMapConfig(
                    dccFlags and 0b01 != 0L,
                    dccFlags shr 1 and 0b01 != 0L
                )
            }
        }
        TrackUtils.logger.log(
            "TrackRecord",
            "appId=[${recorder.appId}] event_group: ${eventBean.event_group}, event_id: ${eventBean.event_id} bitMapConfig= $bitMapConfig"
        )
        if (bitMapConfig.sendToDcc) {
            // The provider is built on first need and cached on the recorder, so later tasks for
            // the same recorder reuse it.
            if (recorder.dccProvider == null) {
                val context = ContentConfig.appContext()
                val dccProvider = DccProvider()
                dccProvider.contentResolver = context.contentResolver
                dccProvider.uri = Uri.parse("content://com.oplus.dcc.provider.TrackContentProvider/dwd_sdk_log_inc_h")

                recorder.dccProvider = dccProvider
            }

            val provider = recorder.dccProvider
            if (provider != null) {
                val values = ContentValues()
                val head = ek.optJSONObject("head")
                val body = ek.optJSONObject("body")
                // The unencrypted head and body are sent only when ek has both objects. The insert
                // runs on dccExecutor, so this task does not wait for it.
                if (head != null && body != null) {
                    values.put("head", head.toString())
                    values.put("body", body.toString())
                    values.put("sendToAI", bitMapConfig.sendToAI)
                    ContentConfig.dccExecutor.execute { provider.insert(values) }
                }

            }
        }

    }


}
