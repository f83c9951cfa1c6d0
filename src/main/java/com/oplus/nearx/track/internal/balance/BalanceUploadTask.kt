/*
 * Runs one balance upload for an app when it is due. It stops early if both hosts are blank, if
 * ContentConfig.isCtaOpen is false, if this is not the upload process, or if all three
 * completeness lists are empty. Otherwise it builds a JSON object with a filled-in head and a body
 * of the joined lists, then sends it to the primary host and falls back to the back host on
 * failure. Only a reply with JSON code 200 counts as success. Success deletes the sent lists and
 * saves the upload time to preferences.
 */
package com.oplus.nearx.track.internal.balance

import com.oplus.nearx.track.internal.common.content.AppDataRegistry
import com.oplus.nearx.track.internal.common.content.ContentConfig
import com.oplus.nearx.track.internal.remoteconfig.AppRemoteConfigManager
import com.oplus.nearx.track.internal.remoteconfig.RemoteGlobalConfig
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.AppConfigEntity
import com.oplus.nearx.track.internal.storage.db.app.balance.dao.BalanceDao
import com.oplus.nearx.track.internal.utils.HeadFieldFiller
import com.oplus.nearx.track.internal.utils.TrackEventUtils
import com.oplus.nearx.track.internal.utils.TrackJsonUtils
import com.oplus.nearx.track.internal.utils.TrackUtils
import app.track.util.TrackUtils.Companion.runIfDebug
import org.json.JSONException
import org.json.JSONObject
import app.storage.PreferenceStoreProvider
import time.TimeProvider
import track.TrackResponse
import upload.UploadRequest

class BalanceUploadTask(@JvmField val appId: Long, @JvmField val balanceEventDao: BalanceDao,
                        @JvmField val remoteConfigManager: AppRemoteConfigManager,
                        @JvmField val uploader: UploadRequest) : Runnable {
    @JvmField
    var uploadHost: String = ""
    @JvmField
    var backUploadHost: String = ""

    override fun run() {
        val logger = TrackUtils.logger

        // Both hosts are read again on every run, so the fields hold the values from the latest
        // run.
        uploadHost = remoteConfigManager.configCache.globalDomain
        backUploadHost = RemoteGlobalConfig.backUploadHost
        // The run stops only when both hosts are blank, because one usable host is enough to send.
        if (uploadHost.isBlank() && backUploadHost.isBlank()) {
            logger.w("TrackBalance", "appId[" + appId + "] uploadHost and backUploadHost is blank")
            return
        }

        if (!ContentConfig.isCtaOpen) {
            logger.d("TrackBalance", "appId[" + appId + "] isCtaOpen(): false", null)
            return
        }

        if (!ContentConfig.isUploadProcess) {
            logger.d("TrackBalance", "upload: appId[$appId] current process isn't upload process", null)
            return
        }

        // Any of the three lists may be null or empty, and the upload goes ahead when at least one
        // has entries.
        val balanceEvents = balanceEventDao.queryCompleteness()
        val realtimeEvents = balanceEventDao.queryRealtimeCompleteness()
        //hash
        val balanceHashEvents = balanceEventDao.queryHashCompleteness()

        if ((balanceEvents == null || balanceEvents.isEmpty()) && (realtimeEvents == null || realtimeEvents.isEmpty())
            && (balanceHashEvents == null || balanceHashEvents.isEmpty())) {
            logger.w("TrackBalance", "appId[" + appId + "] balance data is null, don't upload")
            return
        }

        val body = JSONObject()

        body.put("event_completeness", TrackEventUtils.joinEvents(balanceEvents))
        body.put("r_event_completeness", TrackEventUtils.joinEvents(realtimeEvents))
        body.put("hash_event_completeness", TrackEventUtils.joinEvents(balanceHashEvents))

        val configCache = remoteConfigManager.configCache
        logger.d("RemoteConfigManager",
            "appId=[${remoteConfigManager.appId}] getBalanceHeaderSwitch: " + (configCache.entity as AppConfigEntity).balanceHeadSwitch,
            null)
        val balanceHeadSwitch = (configCache.entity as AppConfigEntity).balanceHeadSwitch

        // The head starts from TrackJsonUtils.commonParams. HeadFieldFiller then runs inside this
        // app's context through AppDataRegistry.runWithContext, using balanceHeadSwitch.
        val head = JSONObject(TrackJsonUtils.commonParams).also {
            AppDataRegistry.runWithContext(appId, HeadFieldFiller(it, balanceHeadSwitch, appId))
        }

        val data = JSONObject().apply {
            put("head", head)
            put("body", body)
        }

        var useUploadHost: String = uploadHost
        var response: TrackResponse

        // With no primary host, only the back host is tried, and the earlier check makes sure it
        // is set. Otherwise the primary host goes first and is retried once on the back host if
        // that fails and a back host exists. The response kept is from the last attempt, and
        // useUploadHost records which host gave it.
        if (useUploadHost.isBlank()) {
            runIfDebug {
                logger.d("TrackBalance", "appId=[$appId] globalDomain is not configured, use backUploadHost=$backUploadHost", null)
            }
            useUploadHost = backUploadHost
            response = uploader.sendRequest(useUploadHost, data.toString())
        } else {
            response = uploader.sendRequest(useUploadHost, data.toString())
            if (!response.isSuccess) {
                runIfDebug {
                    logger.d("TrackBalance", "appId[$appId] balance uploadHost=$uploadHost request error ${response.message}, use backUploadHost=$backUploadHost", null)
                }
                if (!backUploadHost.isBlank()) {
                    useUploadHost = backUploadHost
                    response = uploader.sendRequest(useUploadHost, data.toString())
                }
            }
        }
        val info = "appId[$appId] balance upload success\t $body"
        logger.d("TrackBalance", info, null)

        // The logged copy is parsed again from the string, so removing client id, app uuid and
        // carrier from its head leaves the data that was sent unchanged.
        logger.d("TrackBalance", "appId[$appId] balance upload data:\n " + JSONObject(data.toString()).also {
            it.optJSONObject("head")?.apply {
                remove("\$client_id")
                remove("\$app_uuid")
                remove("\$carrier")
            }
        }, null)

        val content = String(response.body, Charsets.UTF_8)
        var responseContent = "code=[" + response.code + "]"

        // The message, body and host are added to the log text only in debug builds.
        runIfDebug {
            responseContent += ", msg=[" + response.message + "], body=[" + content + ']'
            responseContent += ", uploadHost = [$useUploadHost]"
        }

        // Success needs a transport success and a JSON body whose "code" is 200. A missing, null
        // or non-integer code becomes 0 and so fails. A body that cannot be parsed throws, and the
        // outer catch turns that into false. For example, {"code":200} gives true and {"msg":"x"}
        // gives false.
        val isSuccess = try {
            if (response.isSuccess) {
                val responseBody = JSONObject(content)
                val code = try {
                    if (responseBody.isNull("code") || responseBody.opt("code") == null) {
                        0
                    } else responseBody.getInt("code")
                } catch (e: JSONException) {
                    0
                }

                code == 200
            } else {
                false
            }
        } catch (e: Exception) {
            TrackUtils.getStackMessage(e)
            logger.w("TrackBalance", "")
            false
        }
        logger.d("TrackBalance", "appId[$appId] balance data upload success:$isSuccess    responseContent:$responseContent", null)

        // Rows are removed only after a confirmed success, so after a failure the same data is
        // queried and sent again on the next run.
        if (isSuccess) {
            balanceEventDao.removeCompletenessList(balanceEvents)
            balanceEventDao.removeCompletenessList(realtimeEvents)
            balanceEventDao.removeCompletenessList(balanceHashEvents)

            logger.d("TrackBalance", "appId[$appId] balance upload&&clear success\t $body", null)
            // The timestamp from TimeProvider is stored in the app's balanceContext and saved
            // under "balance_last_upload_time". UploadIntervalChecker reads that key back whenever
            // its in-memory value is zero or less.
            TimeProvider.requestTime { timeStamp: Long, _: Int ->
                val balanceContext = AppDataRegistry.getContext(appId).balanceContext
                balanceContext.lastUploadTime = timeStamp
                PreferenceStoreProvider.get(balanceContext.appId)
                    .putLong(balanceContext.lastUploadTime, "balance_last_upload_time")
            }
        }

        return

    }
}
