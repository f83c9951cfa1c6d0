/*
 * Builds the JSON for a track event and the per-request common fields, all steered by a
 * head_switch bit mask in which a set bit switches a field off. A process-wide map of device and
 * app values is filled once, when the object is first used. buildTrackJson copies that map into a
 * new head, blanks or overrides fields bit by bit, and wraps head and body together.
 * putCommonFields adds the values that change per request, and selectValue and isHeadBitSet do the
 * bit tests the other methods share.
 */
package com.oplus.nearx.track.internal.utils

import android.os.Build
import annotations.JsonField
import com.oplus.nearx.track.internal.common.SystemUtil
import com.oplus.nearx.track.internal.common.content.AppDataRegistry
import com.oplus.nearx.track.internal.common.content.ContentConfig
import com.oplus.nearx.track.internal.record.TrackBean
import com.oplus.nearx.track.internal.storage.db.common.entity.AppConfig
import org.json.JSONObject
import logging.LogSwitch as TrackRunner
import screen.ScreenProperties
import app.storage.PreferenceStoreProvider

/**
 * Parsing data parse utils
 */
internal object TrackJsonUtils {
    /**
     * The field that is same in each request.
     * Try to cache these variables in memory to reduce the overhead
     * of obtaining each field.
     */
    val commonParams: HashMap<String, Any?> = hashMapOf()

    /**
     * Runs once, on first access to the object, so values read here such as operator, region and
     * app version stay fixed for the life of the process.
     */
    init {
        val context = ContentConfig.getContext()
        commonParams.put("\$client_id", StartDownloadBlock.getClientId())
        // $client_type is 0 only when the client id is non-empty and equal to the default client
        // id; an empty or different id gives 1.
        commonParams.put("\$client_type", if (!StartDownloadBlock.getClientId().isNullOrEmpty() && StartDownloadBlock.getClientId() == ContentConfig.getDefaultClientId()) 0 else 1)
        commonParams.put("\$ouid", StartDownloadBlock.getOuid())
        commonParams.put("\$duid", StartDownloadBlock.getDuid())

        val brand = when (BrandUtils.getBrandType()) {
            1 -> SystemUtil.OPPO
            2 -> SystemUtil.REALME
            3 -> SystemUtil.ONEPLUS
            else -> {
                Build.BRAND
            }
        }
        commonParams.put("\$brand", brand)
        commonParams.put("\$model", StartDownloadBlock.getModel())
        commonParams.put("\$platform", StartDownloadBlock.getPlatform())
        commonParams.put("\$os_version", StartDownloadBlock.getOsVersion())
        commonParams.put("\$rom_version", StartDownloadBlock.getRomVersion())
        commonParams.put("\$android_version", StartDownloadBlock.getAndroidVersion())
        commonParams.put("\$sdk_package_name", "track")
        commonParams.put("\$sdk_version", 3042701)
        // The operator is loaded only when no name is cached yet; if the name is still null
        // afterwards, "" is used, which maps to 99 below.
        if (StartDownloadBlock.getOperatorName() == null) {
            StartDownloadBlock.loadOperator()
        }
        var carrier = StartDownloadBlock.getOperatorName() ?: ""

        TrackRunner.runIfEnabled(OperatorIdLogAction(carrier))
        // Lowercasing lets the Latin names match in any case, e.g. "CMCC" becomes "cmcc" and gives
        // 0; the Chinese names are unaffected.
        carrier = carrier.toLowerCase()
        val carrierIndex = when (carrier) {
            "cmcc", "chinamobile", "中国移动", "china mobile" -> 0
            "chinaunicom", "中国联通", "china unicom" -> 1
            "chinanet", "china net", "中国电信", "chn-ct" -> 2
            else -> 99
        }
        // Fall back to the SIM operator code when the operator name is unknown
        val carrierIndexFinal = if (carrierIndex == 99) {
            // This branch is reached only for index 99. It tries the SIM operator code next,
            // loading the operator again if no code is cached, and codes outside the three lists
            // give 99, so $carrier is always 0, 1, 2 or 99.
            if (StartDownloadBlock.getCarrierCode() == null) StartDownloadBlock.loadOperator()
            val carrierCode = StartDownloadBlock.getCarrierCode() ?: ""
            TrackRunner.runIfEnabled(OperatorIdBySimLogAction(carrierCode))
            when (carrierCode) {
                "46000", "46002", "46004", "46007", "46008" -> 0
                "46001", "46006", "46009" -> 1
                "46003", "46005", "46011" -> 2
                else -> 99
            }
        } else {
            carrierIndex
        }
        commonParams.put("\$carrier", carrierIndexFinal)
        commonParams.put("\$region", ContentConfig.getRegion())
        commonParams.put("\$region_mark", StartDownloadBlock.getRegionMark())
        commonParams.put("\$multi_user_id", StartDownloadBlock.getMultiUserId())
        commonParams.put("\$app_uuid", StartDownloadBlock.getAppUuid())
        commonParams.put("\$app_package", context.packageName)
        commonParams.put("\$app_version", StartDownloadBlock.getAppVersion())
        commonParams.put("\$region_code", StartDownloadBlock.getRegionCode())
        commonParams.put("\$app_version_code", StartDownloadBlock.getAppVersionCode().toString())
    }

    /**
     * Returns {"head": ..., "body": ...} for one event. The bit positions differ from
     * HeadFieldFiller's, and a switched-off field is written as "", so its key stays present. Bits
     * 15 and 20 are not tested here; putCommonFields uses them.
     */
    fun buildTrackJson(bean: TrackBean, appId: Long): JSONObject {
        var appConfig: AppConfig? = null
        // appConfig stays null unless this callback has run before it is read; in that case the
        // channel is removed and the custom head is empty.
        AppDataRegistry.getAppConfig(appId) { appConfig = it }
        val data = JSONObject()
        val headSwitch = bean.head_switch
        // Copying the cache into a new JSONObject keeps the edits below out of commonParams, so
        // the next event starts from the full set again.
        val headJson = JSONObject(commonParams)
        try {
            // $client_id survives only for track_type 1 with bit 0 clear; any other track type
            // blanks it even when bit 0 is clear.
            if (bean.track_type != 1 || isHeadBitSet(0, headSwitch)) {
                headJson.put("\$client_id", "")
            }
            if (isHeadBitSet(1, headSwitch)) {
                headJson.put("\$client_type", "")
            }
            if (isHeadBitSet(2, headSwitch)) {
                headJson.put("\$custom_client_id", "")
            } else {
                headJson.put("\$custom_client_id", AppDataRegistry.getTrackApi(appId).getCustomClientId())
            }
            if (isHeadBitSet(3, headSwitch)) {
                headJson.put("\$ouid", "")
            }
            if (isHeadBitSet(4, headSwitch)) {
                headJson.put("\$duid", "")
            }
            if (isHeadBitSet(5, headSwitch)) {
                headJson.put("\$brand", "")
            }
            if (isHeadBitSet(6, headSwitch)) {
                headJson.put("\$model", "")
            }
            if (isHeadBitSet(7, headSwitch)) {
                headJson.put("\$platform", "")
            }
            if (isHeadBitSet(8, headSwitch)) {
                headJson.put("\$os_version", "")
            }
            if (isHeadBitSet(9, headSwitch)) {
                headJson.put("\$rom_version", "")
            }
            if (isHeadBitSet(10, headSwitch)) {
                headJson.put("\$android_version", "")
            }
            if (isHeadBitSet(11, headSwitch)) {
                headJson.put("\$sdk_package_name", "")
            }
            if (isHeadBitSet(12, headSwitch)) {
                headJson.put("\$sdk_version", "")
            }
            if (isHeadBitSet(13, headSwitch)) {
                headJson.put("\$channel", "")
            } else {
                headJson.put("\$channel", appConfig?.channel)
            }
            if (isHeadBitSet(14, headSwitch)) {
                headJson.put("\$carrier", "")
            }
            if (isHeadBitSet(16, headSwitch)) {
                headJson.put("\$region", "")
            }
            if (isHeadBitSet(17, headSwitch)) {
                headJson.put("\$region_mark", "")
            }
            if (isHeadBitSet(18, headSwitch)) {
                headJson.put("\$multi_user_id", "")
            }
            if (isHeadBitSet(19, headSwitch)) {
                headJson.put("\$app_id", "")
            } else {
                headJson.put("\$app_id", appId.toString())
            }
            if (isHeadBitSet(21, headSwitch)) {
                headJson.put("\$app_uuid", "")
            }
            if (isHeadBitSet(23, headSwitch)) {
                headJson.put("\$app_package", "")
            }
            if (isHeadBitSet(24, headSwitch)) {
                headJson.put("\$app_version", "")
            }

            if (isHeadBitSet(25, headSwitch)) {
                headJson.put("\$user_id", "")
            } else {
                headJson.put("\$user_id", AppDataRegistry.getTrackApi(appId).getUserId())
            }

            var result: String? = ""
            if (isHeadBitSet(26, headSwitch)) {
                headJson.put("\$cloud_config_product_version", "")
            } else {
                val control = AppDataRegistry.getTrackApi(appId).getRemoteConfig().control
                // Takes the second component of productVersion() as a string; a null control gives
                // null, which removes the key.
                result = control?.let { it.getControl2().productVersion().second.toString() }
                headJson.put("\$cloud_config_product_version", result)
            }

            if (isHeadBitSet(27, headSwitch)) {
                headJson.put("\$custom_head", JSONObject())
            } else {
                // A null appConfig, or any exception while parsing its customHead, yields an empty
                // object, so $custom_head is an object on every path.
                var customHeadJson: JSONObject?
                try {
                    customHeadJson = appConfig?.let {
                        JSONObject(it.customHead)
                    } ?: JSONObject()
                } catch (e: Exception) {
                    customHeadJson = JSONObject()
                }
                headJson.put("\$custom_head", customHeadJson)
            }

            if (isHeadBitSet(28, headSwitch)) {
                headJson.put("\$region_code", "")
            }
            if (isHeadBitSet(29, headSwitch)) {
                headJson.put("\$app_version_code", "")
            }
            // Bit 30 does not blank $track_type but forces it to 1.
            if (isHeadBitSet(30, headSwitch)) {
                headJson.put("\$track_type", 1)
            } else {
                headJson.put("\$track_type", bean.track_type)
            }
            if (isHeadBitSet(31, headSwitch)) {
                headJson.put("\$event_access", "")
            } else {
                headJson.put("\$event_access", bean.event_access)
            }
            // Head and body go into data only after both are built, so if anything above throws,
            // the catch returns data still empty.
            val body = TrackBean.toJsonBody(bean)
            data.put("head", headJson)
            data.put("body", body)
            return data
        } catch (e: Exception) {
            TrackUtils.getStackMessage(e)
            TrackUtils.logger.d("TrackParseUtil", "")
            return data
        }
    }

    /**
     * @param appId app_id
     */
    @Throws(org.json.JSONException::class)
    fun putCommonFields(appId: Long, json: JSONObject, post_time: Long, headSwitch: Long) {
        // $client_id and $client_type are written only when both duid and ouid are null or blank;
        // in that case $client_type is 2, and otherwise json keeps what it had for those keys.
        if (StartDownloadBlock.getDuid().isNullOrBlank()
                && StartDownloadBlock.getOuid().isNullOrBlank()
        ) {
            val trackApi = AppDataRegistry.getTrackApi(appId)
            // When client ids are disabled, the id is "". Otherwise the preference "client_id" is
            // read once while clientId is null, with "" as the default, so a missing preference
            // caches "" and is not read again.
            val client_id: String? = if (!trackApi.isClientIdEnabled()) {
                ""
            } else {
                // Load the client id from preferences once and cache it
                if (trackApi.clientId == null) {
                    val string = PreferenceStoreProvider.getSharedPreferences(trackApi.context).getString("client_id", "")
                    if (string != null) {
                        trackApi.clientId = string
                    }
                }
                trackApi.clientId
            }
            json.put("\$client_id", selectValue(headSwitch, 0, client_id, ""))
            json.put("\$client_type", selectValue(headSwitch, 1, 2, ""))
        }
        json.put("\$custom_client_id", selectValue(headSwitch, 2, AppDataRegistry.getTrackApi(appId).getCustomClientId(), ""))
        json.put("\$ouid", selectValue(headSwitch, 3, StartDownloadBlock.getOuid(), ""))
        json.put("\$duid", selectValue(headSwitch, 4, StartDownloadBlock.getDuid(), ""))
        val netType = NetworkUtil.getNetworkType(ContentConfig.getContext())
        // Bits 2–4, 16 and 25 here match buildTrackJson's keys; 15 and 20 are used only here.
        json.put("\$access", selectValue(headSwitch, 15, netType, ""))
        json.put("\$region", selectValue(headSwitch, 16, ContentConfig.getRegion(), ""))
        // Both choices are Long, so the Number cast holds; with bit 20 set (headSwitch 1L shl 20),
        // $post_time is 0.
        json.put("\$post_time", (selectValue(headSwitch, 20, post_time, 0L) as Number).toLong())
        json.put("\$user_id", selectValue(headSwitch, 25, AppDataRegistry.getTrackApi(appId).getUserId(), ""))
    }

    /**
     * Copies every field annotated with [JsonField] into [json], using the
     * annotation value or, when empty, the field name as key.
     */
    fun putAnnotatedFields(screenProperties: ScreenProperties?, json: JSONObject) {
        // A null screenProperties writes nothing.
        screenProperties?.also {

            // The walk starts at ScreenProperties itself, not at the runtime class of the
            // argument, so fields declared only in a subclass are not copied. The do-while then
            // visits each superclass until Object.
            var clz: Class<*> = ScreenProperties::class.java
            do {
                clz.declaredFields.forEach {

                    val annotation = it.getAnnotation(JsonField::class.java)
                    // The key comes from the annotation value, or from the field name when that
                    // value is empty. A null field value passed to put removes the key.
                    annotation?.also { field ->
                        val key = if (field.value.isEmpty()) it.name else field.value
                        it.isAccessible = true
                        json.put(key, it.get(screenProperties))
                    }
                }
                // A superclass is visited after its subclass, so if both produce the same key, the
                // superclass value wins.
                clz = clz.superclass as Class<*>
            } while (clz != Any::class.java)

        }
    }

    /**
     * Returns [value] when bit [seq] of [headSwitch] is clear, else [defaultValue].
     */
    internal fun selectValue(headSwitch: Long, seq: Int, value: Any?, defaultValue: Any?): Any? {
        // shr and "and" have equal precedence and apply left to right before ==, so this is
        // ((headSwitch shr seq) and 1) == 0. With headSwitch 0b1010, seq 1 gives 1 and returns
        // defaultValue, while seq 2 gives 0 and returns value.
        return if (headSwitch shr seq and 0x01L == 0L) {
            return value
        } else {
            defaultValue
        }
    }

    /**
     * True when bit [seq] of [headSwitch] is set, which switches the field off.
     */
    internal fun isHeadBitSet(seq: Int, headSwitch: Long): Boolean {
        // The same test with the result inverted; isHeadBitSet(3, 8L) is true.
        return headSwitch shr seq and 0x01L != 0L
    }
}
