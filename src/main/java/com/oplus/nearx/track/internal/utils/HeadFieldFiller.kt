/*
 * Edits a head JSONObject in place according to the bit mask headSwitch. For each numbered bit
 * that is set, the matching "$" key is written as null. For some of the bits that are clear, the
 * key is refilled with a fresh value from the track API, the app config, the network type or the
 * server time. The class is itself a function of AppConfig?, so it can be passed wherever a
 * callback taking an optional app config is expected, and the config only supplies the channel.
 * Keys whose bit is clear and that have no else branch keep whatever jsonObject already held.
 */
package com.oplus.nearx.track.internal.utils

import com.oplus.nearx.track.internal.common.content.AppDataRegistry
import com.oplus.nearx.track.internal.common.content.ContentConfig
import com.oplus.nearx.track.internal.storage.db.common.entity.AppConfig
import org.json.JSONObject
import time.ServerTimeProvider

/**
 * Fills the head fields of [jsonObject], clearing those switched off in [headSwitch].
 */
class HeadFieldFiller(private val jsonObject: JSONObject, private val headSwitch: Long, private val appId: Long) : (AppConfig?) -> Unit {

    /**
     * In org.json, put with a null value removes the mapping, so a set bit drops the key from the
     * head rather than storing a JSON null. For example, headSwitch 0x801 sets bits 0 and 11 and
     * removes $client_id and $app_id.
     */
    override fun invoke(appConfig: AppConfig?) {
        val json = jsonObject
        var postTime = 0L
        // postTime starts at 0 and changes only when this callback runs, so $post_time below gets
        // whatever it holds by then, or 0 if the callback has not run.
        ServerTimeProvider.requestTime { s, _ ->

            postTime = s.toLong()
        }

        val commonParams = TrackJsonUtils.commonParams
        val context = ContentConfig.getContext()
        if (TrackJsonUtils.isHeadBitSet(0, headSwitch)) {
            json.put("\$client_id", null)
        }
        if (TrackJsonUtils.isHeadBitSet(1, headSwitch)) {
            json.put("\$client_type", null)
        }
        if (TrackJsonUtils.isHeadBitSet(2, headSwitch)) {
            json.put("\$custom_client_id", null)
        } else {
            // With bit 2 clear, the custom client id is read again from the track API of this
            // appId on every call.
            json.put("\$custom_client_id", AppDataRegistry.getTrackApi(appId).getCustomClientId())
        }
        if (TrackJsonUtils.isHeadBitSet(3, headSwitch)) {
            json.put("\$duid", null)
        } else {
            json.put("\$duid", StartDownloadBlock.getDuid())
        }
        if (TrackJsonUtils.isHeadBitSet(4, headSwitch)) {
            json.put("\$brand", null)
        }
        if (TrackJsonUtils.isHeadBitSet(5, headSwitch)) {
            json.put("\$model", null)
        }
        if (TrackJsonUtils.isHeadBitSet(6, headSwitch)) {
            json.put("\$platform", null)
        }
        if (TrackJsonUtils.isHeadBitSet(7, headSwitch)) {
            json.put("\$os_version", null)
        }
        if (TrackJsonUtils.isHeadBitSet(8, headSwitch)) {
            json.put("\$rom_version", null)
        }
        if (TrackJsonUtils.isHeadBitSet(9, headSwitch)) {
            json.put("\$android_version", null)
        }
        if (TrackJsonUtils.isHeadBitSet(10, headSwitch)) {
            json.put("\$sdk_version", null)
        }
        if (TrackJsonUtils.isHeadBitSet(11, headSwitch)) {
            json.put("\$app_id", null)
        } else {
            json.put("\$app_id", appId.toString())
        }
        if (TrackJsonUtils.isHeadBitSet(12, headSwitch)) {
            json.put("\$post_time", null)
        } else {
            json.put("\$post_time", postTime)
        }
        if (TrackJsonUtils.isHeadBitSet(13, headSwitch)) {
            json.put("\$app_package", null)
        }
        if (TrackJsonUtils.isHeadBitSet(14, headSwitch)) {
            json.put("\$app_version", null)
        }
        if (TrackJsonUtils.isHeadBitSet(15, headSwitch)) {
            json.put("\$region_code", null)
        }
        if (TrackJsonUtils.isHeadBitSet(16, headSwitch)) {
            json.put("\$ouid", null)
        }
        if (TrackJsonUtils.isHeadBitSet(17, headSwitch)) {
            json.put("\$sdk_package_name", null)
        }
        if (TrackJsonUtils.isHeadBitSet(18, headSwitch)) {
            json.put("\$channel", null)
        } else {
            // A null appConfig or a null channel also reaches put as null, so the key is removed
            // just as when bit 18 is set.
            json.put("\$channel", appConfig?.channel)
        }
        if (TrackJsonUtils.isHeadBitSet(19, headSwitch)) {
            json.put("\$carrier", null)
        }

        if (TrackJsonUtils.isHeadBitSet(20, headSwitch)) {
            json.put("\$access", null)
        } else {
            // context is used only here, to read the current network type for $access.
            json.put("\$access", NetworkUtil.getNetworkType(context))
        }
        if (TrackJsonUtils.isHeadBitSet(21, headSwitch)) {
            json.put("\$region", null)
        }
        if (TrackJsonUtils.isHeadBitSet(22, headSwitch)) {
            json.put("\$region_mark", null)
        }
        if (TrackJsonUtils.isHeadBitSet(23, headSwitch)) {
            json.put("\$multi_user_id", null)
        }
        if (TrackJsonUtils.isHeadBitSet(24, headSwitch)) {
            json.put("\$app_uuid", null)
        }

        if (TrackJsonUtils.isHeadBitSet(25, headSwitch)) {
            json.put("\$app_name", null)
        } else {
            json.put("\$app_name", StartDownloadBlock.getAppName())
        }

        if (TrackJsonUtils.isHeadBitSet(26, headSwitch)) {
            json.put("\$user_id", null)
        } else {
            json.put("\$user_id", AppDataRegistry.getTrackApi(appId).getUserId())
        }

        if (TrackJsonUtils.isHeadBitSet(27, headSwitch)) {
            json.put("\$cloud_config_product_version", null)
        } else {
            // When the remote config has no control, null is written and
            // $cloud_config_product_version is removed from the head.
            json.put("\$cloud_config_product_version", AppDataRegistry.getTrackApi(appId).getRemoteConfig().control?.let { it.getControl2().productVersion() })
        }
        if (TrackJsonUtils.isHeadBitSet(28, headSwitch)) {
            json.put("\$app_version_code", null)
        }
    }
}
