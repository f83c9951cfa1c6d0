package com.oplus.nearx.track.internal.upload

import com.oplus.nearx.track.internal.common.content.AppDataRegistry
import com.oplus.nearx.track.internal.record.TrackBean
import com.oplus.nearx.track.internal.remoteconfig.AppRemoteConfigManager
import com.oplus.nearx.track.internal.utils.TrackJsonUtils
import com.oplus.nearx.track.internal.utils.TrackUtils
import upload.TrackUploadRequest
import org.json.JSONObject

/**
 * @Description TrackBeanUploadTask 组装数据，上传到服务器
 **/
class TrackBeanUploadTask(
    private val appId: Long,
    uploadHost: String,
    extra: String,
    private val trackBean: TrackBean,
    remoteConfigManager: AppRemoteConfigManager
) {


    private var retryCount: Int = 0
    private val balanceManager = AppDataRegistry.getDataBaseProvider(appId).getBalanceScheduler()
    private val uploadRequest = TrackUploadRequest(appId)


    /**
     * Unlike UploadTask, this always calls putCommonFields, with headSwitch 0 when head_switch is
     * absent. It neither removes head_switch nor moves $event_access. Any parse error returns
     * null.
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
            // The log uses a re-parsed copy, so removing identifiers here does not change the
            // returned object.
            TrackUtils.logger.log(
                "TrackUpload",
                "appId=[$appId], dataType=[${trackBean.data_type}] dataJson=" +
                        JSONObject(jsonObject.toString()).apply {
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

    companion object {
        private const val TAG = "TrackUploadWithTrackBeanTask"
    }
}
