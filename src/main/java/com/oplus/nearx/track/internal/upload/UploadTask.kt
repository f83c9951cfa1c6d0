/*
 * Drains stored events of one data type and event class to the server, page by page. Each pass
 * queries records from nextEventId onward, decrypts them with the app's AES key and normalises
 * each one through parseTrackJson. The pass then posts them as a JSON array to the primary host,
 * falling back to the backup domain. A reply with code 200 advances nextEventId, marks and removes
 * the sent records and may schedule a balance task. The loop ends on an empty query, a page
 * smaller than 100, or three failed passes in a row.
 */
package com.oplus.nearx.track.internal.upload

import android.os.SystemClock
import com.oplus.nearx.track.internal.balance.BalancePool
import com.oplus.nearx.track.internal.balance.BalanceTask
import com.oplus.nearx.track.internal.common.DataType
import com.oplus.nearx.track.internal.common.NetType
import com.oplus.nearx.track.internal.common.content.AppDataRegistry
import com.oplus.nearx.track.internal.common.content.ContentConfig
import com.oplus.nearx.track.internal.remoteconfig.AppRemoteConfigManager
import com.oplus.nearx.track.internal.remoteconfig.RemoteGlobalConfigManager
import com.oplus.nearx.track.internal.utils.AesUtils
import com.oplus.nearx.track.internal.utils.TrackEventUtils
import com.oplus.nearx.track.internal.utils.TrackJsonUtils
import com.oplus.nearx.track.internal.utils.TrackUtils
import data.dao.RecordDao
import logging.LogSwitch
import track.TrackResponse
import upload.TrackUploadRequest
import time.TimeProvider
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

internal class UploadTask(
    private val appId: Long,
    private val uploadChannel: Int,
    private val dataType: Int,
    netType: NetType,
    private val trackEventDao: RecordDao,
    private val remoteConfigManager: AppRemoteConfigManager,
) {

    /**
     * 下一个页码开始，默认为0
     */
    private var nextEventId: Long = 0

    /**
     * Consecutive failed passes: reset at the start of uploadTrackData and after every successful
     * page.
     */
    private var tryCount: Int = 0
    /**
     * Re-read from the remote config cache on each uploadTrackData call, so config changes apply
     * to the next run.
     */
    private var uploadHost = ""
    private val balanceManager = AppDataRegistry.getDataBaseProvider(appId).getBalanceScheduler()
    private val trackUploadRequest by lazy {
        TrackUploadRequest(appId)
    }
    /**
     * Chosen from the net type and upload channel. It selects which stored records queryRange
     * returns and names the class in the logs.
     */
    private val eventClass = TrackEventUtils.getTrackEventClass(netType.value, uploadChannel)

    /**
     * When both head and body exist, $event_access is always removed from body and copied into
     * head only if head lacks it. head_switch drives putCommonFields and is then removed from
     * body. Any error is logged and gives null, so the caller drops that event.
     */
    fun parseTrackJson(postTime: Long, trackData: String): JSONObject? {
        try {
            val jsonObject = JSONObject(trackData)
            val headJson = jsonObject.optJSONObject("head")
            val bodyJson = jsonObject.optJSONObject("body")
            if (headJson != null && bodyJson != null) {
                val eventAccess = bodyJson.optString("\$event_access")
                if (eventAccess.isNotEmpty()) {
                    // 删除body中的event_access字段
                    bodyJson.remove("\$event_access")
                }
                if (!headJson.has("\$event_access") && eventAccess.isNotEmpty()) {
                    headJson.put("\$event_access", eventAccess)
                }
                if (bodyJson.has("head_switch")) {
                    val headSwitch: Long = bodyJson.optLong("head_switch")
                    TrackJsonUtils.putCommonFields(appId, headJson, postTime, headSwitch)
                    // 删除body中的head_switch字段
                    bodyJson.remove("head_switch")
                }
            }
            TrackUtils.logger.log(
                "TrackUpload",
                "appId=[$appId] dataType[$dataType], classType=[${eventClass.simpleName}] dataJson=" +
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

    /**
     * 当前上传任务备用域名
     *
     * @return String 备用域名
     */
    fun getBackupDomain(): String {
        return if (dataType == DataType.BIZ.value) {
            RemoteGlobalConfigManager.pluginName
        } else {
            RemoteGlobalConfigManager.pluginVersion
        }
    }

    fun uploadTrackData() {
        this.uploadHost = if (dataType == DataType.BIZ.value) {
            remoteConfigManager.configCache.bizUploadHost
        } else {
            remoteConfigManager.configCache.techUploadHost
        }
        if (!remoteConfigManager.isUploadTrackEnabled()) {
            //未开启上传，上传任务不执行
            TrackUtils.logger.log(TAG, "appId[$appId] dataType[$dataType] enableUploadTrack is false")
            return
        }
        // With neither host available, nothing can be sent. A global config refresh is requested
        // instead and the records stay stored for a later run.
        if (uploadHost.isBlank() && getBackupDomain().isBlank()) {
            TrackUtils.logger.logError("TrackUpload", "appId[$appId] dataType[$dataType] backupHost is null or blank")
            TrackUtils.logger.log(
                "RemoteGlobalConfigManager",
                "checkUpdate globalConfig..."
            )
            RemoteGlobalConfigManager.globalConfigControl?.checkUpdate()
            return
        }
        if (ContentConfig.current().stdId == null) {
            ContentConfig.current().loadStdId()
        }

        tryCount = 0

        do {
            //获取需要上传的埋点数据
            val trackBeans = trackEventDao.queryRange(nextEventId, 100, dataType, 1, eventClass)
            if (trackBeans.isNullOrEmpty()) {
                TrackUtils.logger.log(TAG, "埋点数据库为空")
                return
            }
            // One post time is taken per page and stamped into every event of it.
            var postTime = 0L
            TimeProvider.getTime { time, _ ->
                postTime = time
            }
            //上传请求体
            val bizContent = JSONArray()
            //解密上传数据拼接jsonArray
            for (trackBean in trackBeans) {
                val istart = SystemClock.elapsedRealtime()
                val decryptData = AesUtils.decrypt(
                    trackBean.encryptType, trackBean.data, AppDataRegistry.getDataBaseProvider(appId).track.aesKey
                )
                val ispend = (SystemClock.elapsedRealtime() - istart)
                TrackUtils.logger.log(
                    "TrackUpload",
                    "appId=[$appId] dataType[$dataType], classType=[${eventClass.simpleName}] event data do AES Decode spends time=$ispend"
                )
                if (null == decryptData || decryptData.isEmpty()) {
                    TrackUtils.logger.log(
                        "TrackUpload",
                        "appId=[$appId] dataType[$dataType], classType=[${eventClass.simpleName}] decryptData is null}"
                    )
                }
                // Records that decrypt to nothing are left out of the request body but stay in
                // trackBeans, so a successful pass still marks them along with the rest.
                if (null == decryptData || decryptData.isEmpty()) {
                    continue
                }
                // A failure here skips only this event; the rest of the page is still sent.
                try {
                    parseTrackJson(postTime, decryptData)?.let {
                        bizContent.put(it)
                    }
                } catch (e: Exception) {
                    TrackUtils.getStackMessage(e)
                    TrackUtils.logger.logError(TAG, "")
                }
            }
            //请求
            var responResult = 0
            var response: TrackResponse
            var curUrl = uploadHost
            // A blank primary host goes straight to the backup. A primary request that is not
            // isSuccess is retried once on the backup when one is set. A reply that is isSuccess
            // but lacks code 200 does not fall back.
            if (curUrl.isBlank()) {
                LogSwitch.runIfEnabled {
                    if (dataType == DataType.BIZ.value) {
                        TrackUtils.logger.log("TrackUpload", "appId=[$appId] bizGlobalDomain is not configured, use bizBackupDomain uploadHost=${getBackupDomain()}")
                    } else {
                        TrackUtils.logger.log("TrackUpload", "appId=[$appId] techGlobalDomain is not configured, use techBackupDomain uploadHost=${getBackupDomain()}")
                    }
                }
                curUrl = getBackupDomain()
                response = trackUploadRequest.upload(curUrl, bizContent.toString())
            } else {
                response = trackUploadRequest.upload(curUrl, bizContent.toString())
                if (!response.isSuccess) {
                    LogSwitch.runIfEnabled {
                        if (dataType == DataType.BIZ.value) {
                            TrackUtils.logger.log("TrackUpload", "appId=[$appId] bizGlobalDomain uploadHost=$uploadHost request error ${response.message}, use bizBackupDomain uploadHost=${getBackupDomain()}")
                        } else {
                            TrackUtils.logger.log("TrackUpload", "appId=[$appId] techGlobalDomain uploadHost=$uploadHost request error =${response.message}, use techBackupDomain uploadHost=${getBackupDomain()}")
                        }
                    }
                    if (!getBackupDomain().isBlank()) {
                        curUrl = getBackupDomain()
                        response = trackUploadRequest.upload(curUrl, bizContent.toString())
                    }
                }
            }
            // 处理结果json
            val responseJson = String(response.body)
            try {
                if (response.isSuccess) {
                    val responseObj = JSONObject(responseJson)
                    // A missing, null or non-integer code becomes 0, which counts as a failed
                    // pass.
                    val code = try {
                        if (!responseObj.isNull("code") && responseObj.opt("code") != null) {
                            responseObj.getInt("code")
                        } else 0
                    } catch (e: JSONException) {
                        0
                    }
                    if (code == 200) {
                        //success
                        responResult = 1
                    }
                }
            } catch (e: Exception) {
                TrackUtils.getStackMessage(e)
                TrackUtils.logger.logError(TAG, "")
            }

            // Message and host are appended only when LogSwitch is enabled.
            var logResult = "appId=[$appId] dataType[$dataType], classType=[${eventClass.simpleName}], size=[${trackBeans.size}], result=[code:${response.code}"
            LogSwitch.runIfEnabled {
                logResult += ",  msg:\"${response.message}\"]"
                logResult += " uploadHost=[$curUrl]"
            }
            TrackUtils.logger.i("TrackUpload", logResult)

            //上传成功
            if (responResult == SUCCESS) {
                tryCount = 0
                //更新page_id
                nextEventId = trackBeans.last()._id + 1
                //删除已上传数据
                val removeSuccess = trackEventDao.updateAll(trackBeans) > 0
                TrackUtils.logger.log(
                    "TrackUpload",
                    "appId[$appId] removeTrackEventList removeSuccess=$removeSuccess"
                )
                // 非技术数据，需进行均衡设置,同时开关开着
                if (removeSuccess && dataType != DataType.TECH.value && remoteConfigManager.isBalanceSwitchOn()) {
                    // A pooled BalancePool is reused when one is available; otherwise a new one is
                    // created.
                    val balancePool = BalancePool.pool.poll() ?: BalancePool()
                    balancePool.timing = uploadChannel
                    // cachedHost is filled with the event times of the whole page, including
                    // records skipped as empty.
                    balancePool.cachedHost = trackBeans.mapTo(ArrayList()) {
                        it.eventTime
                    }
                    balanceManager.executor.execute(BalanceTask(balanceManager, 0, balancePool))
                }
                AppDataRegistry.getDataBaseProvider(appId).event().manager
                    .removeRecords(dataType, uploadChannel, appId)
                //如果数据小于100直接退出不需要在上传
                if (trackBeans.size < 100) {
                    TrackUtils.logger.log("TrackUpload", "appId[$appId] upload success, but size less than 100, upload end!")
                    return
                }
            } else {
                //上传失败 then try again
                tryCount++
                TrackUtils.logger.log("TrackUpload", "appId[$appId] dataIndex[$nextEventId] uploadTryCount[$tryCount] upload fail, and go on to upload")
            }
        } while (tryCount < UPLOAD_ERROR_RETRY_COUNT)
    }

    companion object {
        private const val TAG = "UploadTask"

        /**
         * Compared against responResult, which is set to 1 only for an isSuccess reply with code
         * 200.
         */
        private const val SUCCESS: Int = 1

        /**
         * Limit for consecutive failed passes, checked by the do-while condition.
         */
        private const val UPLOAD_ERROR_RETRY_COUNT = 3
    }
}
