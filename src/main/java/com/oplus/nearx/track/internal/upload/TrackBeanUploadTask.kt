/*
 * Uploads a single event straight from its JSON text, without reading it from storage. run parses
 * extra, adds the common head fields, wraps the result in a one-element JSON array and posts it
 * with TrackUploadRequest. The host is the given uploadHost, or a backup taken from
 * RemoteGlobalConfigManager by data type when uploadHost is blank or on retries. At most three
 * attempts are made.
 */
package com.oplus.nearx.track.internal.upload

import com.oplus.nearx.track.internal.common.content.AppDataRegistry
import com.oplus.nearx.track.internal.record.TrackBean
import com.oplus.nearx.track.internal.remoteconfig.AppRemoteConfigManager
import com.oplus.nearx.track.internal.utils.TrackJsonUtils
import com.oplus.nearx.track.internal.utils.TrackUtils
import upload.TrackUploadRequest
import org.json.JSONArray
import org.json.JSONObject
import com.oplus.nearx.track.internal.common.DataType
import com.oplus.nearx.track.internal.remoteconfig.RemoteGlobalConfigManager

/**
 * @Description TrackBeanUploadTask 组装数据，上传到服务器
 **/
class TrackBeanUploadTask(
    private val appId: Long,
    private val uploadHost: String,
    private val extra: String,
    private val trackBean: TrackBean,
    remoteConfigManager: AppRemoteConfigManager
) {


    /**
     * Counts the attempts made by run. It is not reset inside run, so the three-attempt limit
     * covers every call on this instance.
     */
    private var retryCount: Int = 0
    private val balanceManager = AppDataRegistry.getDataBaseProvider(appId).getBalanceScheduler()
    private val uploadRequest = TrackUploadRequest(appId)


    /**
     * Common head fields are added only when both the head and body objects exist, and head_switch
     * stays in body here. Any parse or field error is logged and gives null, which makes run
     * return without uploading.
     */
    fun parseTrackJson(postTime: Long, trackData: String): JSONObject? {
        try {
            val jsonObject = JSONObject(trackData)
            val headJson = jsonObject.optJSONObject("head")
            val bodyJson = jsonObject.optJSONObject("body")
            if (headJson != null && bodyJson != null) {
                val headSwitch: Long = bodyJson.optLong("head_switch")
                TrackJsonUtils.putCommonFields(appId, headJson, postTime, headSwitch)
            }
            TrackUtils.logger.log(
                "TrackUpload",
                "appId=[$appId], dataType=[${trackBean.data_type}] dataJson=" +
                        JSONObject(jsonObject.toString()).apply {
                            // The log gets a copy with these three head keys removed, while the
                            // returned object still holds them.
                            optJSONObject("head")?.apply {
                                remove("\$client_id")
                                remove("\$app_uuid")
                                remove("\$carrier")
                            }
                        }
            )
            return jsonObject
        } catch (t: Throwable) {
            TrackUtils.getStackMessage(t)
            TrackUtils.logger.logError(TAG, "")
        }
        return null
    }

    /**
     * Sends the event (extra, its head and body JSON) to the upload host, or to the backup domain
     * of its data type when the host is blank or fails; tried at most three times.
     */
    fun run() {
        val json = parseTrackJson(System.currentTimeMillis(), extra) ?: return
        val body = JSONArray().put(json).toString()
        val backup = if (trackBean.data_type == DataType.BIZ.value) {
            RemoteGlobalConfigManager.pluginName
        } else {
            RemoteGlobalConfigManager.pluginVersion
        }
        while (retryCount < 3) {
            retryCount++
            val host = if (uploadHost.isBlank() || retryCount > 1 && backup.isNotBlank()) backup else uploadHost
            if (host.isBlank()) {
                TrackUtils.logger.logError(TAG, "appId[$appId] no upload host for the event")
                return
            }
            val response = uploadRequest.upload(host, body)
            // An unreadable or non-JSON body yields code 0 and counts as a failed attempt.
            val code = runCatching { JSONObject(String(response.body)).optInt("code") }.getOrDefault(0)
            if (response.isSuccess && code == 200) {
                TrackUtils.logger.i(TAG, "appId[$appId] event uploaded without storage, data_type=[${trackBean.data_type}]")
                return
            }
        }
    }

    companion object {
        private const val TAG = "TrackUploadWithTrackBeanTask"
    }
}
