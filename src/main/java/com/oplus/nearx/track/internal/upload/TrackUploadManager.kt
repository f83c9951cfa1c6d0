package com.oplus.nearx.track.internal.upload

import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import app.track.upload.Worker
import com.oplus.nearx.track.internal.common.DataType
import com.oplus.nearx.track.internal.common.NetType
import com.oplus.nearx.track.internal.common.UploadType
import com.oplus.nearx.track.internal.common.content.ContentConfig
import com.oplus.nearx.track.internal.record.TrackBean
import com.oplus.nearx.track.internal.remoteconfig.AppRemoteConfigManager
import com.oplus.nearx.track.internal.remoteconfig.GlobalConfigManager
import com.oplus.nearx.track.internal.utils.NetworkUtil
import com.oplus.nearx.track.internal.utils.TrackJsonUtils
import com.oplus.nearx.track.internal.utils.TrackUtils
import data.dao.RecordDao
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Decides when the stored events of one app go to the upload server and runs the uploads.
 *
 * Real-time events go at once. Timing events go when as many are stored as the app config's
 * uploadIntervalCount, and at the latest uploadIntervalTime after the first of them. Hash events
 * go when hashUploadIntervalCount are stored, and at the latest after the tracker's hash delay.
 * Every upload runs for both data types (BIZ, TECH) and for the all-network table, and for the
 * Wi-Fi table when the device is on Wi-Fi.
 */
class TrackUploadManager(
    val appId: Long,
    private val trackEventDao: RecordDao,
    private val remoteConfigManager: AppRemoteConfigManager
) {
    private val executor: ExecutorService = Executors.newSingleThreadExecutor { Thread(it, "track_upload_$appId") }

    private val handlerThread = HandlerThread("track_upload_handler_$appId").apply { start() }

    /** Handles the upload messages of this app. */
    inner class UploadHandler : Handler(handlerThread.looper) {
        val appId: Long
            get() = this@TrackUploadManager.appId

        val id: Long
            get() = appId

        fun sendUploadMessage(message: Message): Boolean = sendMessage(message)

        fun sendDelayed(message: Message, delayMillis: Long): Boolean = sendMessageDelayed(message, delayMillis)

        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_RULE_UPDATED -> upload(UploadType.REALTIME.value, null)
                MSG_UPLOAD -> upload(msg.arg1, msg.arg2)
                MSG_GLOBAL_CONFIG_UPDATE -> GlobalConfigManager.configController?.onProductUpdated(msg.arg2, msg.obj as String)
                MSG_APP_CONFIG_UPDATE -> remoteConfigManager.notifyConfigUpdate(msg.arg2, msg.obj as String)
            }
        }
    }

    val uploadHandler: UploadHandler = UploadHandler()

    val scheduler: UploadHandler
        get() = uploadHandler

    /** The worker that takes delayed config update and upload messages of this app. */
    val worker: Worker by lazy { Worker(appId, this) }

    val handler: Worker
        get() = worker

    /** Starts the timing upload clock; events stored before the start go out at its first tick. */
    fun start() {
        for (dataType in DataType.values()) {
            scheduleTimed(UploadType.TIMING.value, dataType.value, remoteConfigManager.configCache.appConfig.uploadIntervalTime)
        }
    }

    /** Uploads every stored event now. */
    fun flush() {
        for (uploadType in UploadType.values()) {
            upload(uploadType.value, null)
        }
    }

    fun flush(count: Int, uploadType: Int, dataType: Int) = checkFlush(count, uploadType, dataType)

    /**
     * Called after events were stored: [count] events of this upload channel and data type now
     * wait in the database.
     */
    fun checkFlush(count: Int, uploadType: Int, dataType: Int) {
        val appConfig = remoteConfigManager.configCache.appConfig
        when (uploadType) {
            UploadType.REALTIME.value -> upload(uploadType, dataType)
            UploadType.HASH.value -> {
                if (count >= appConfig.hashUploadIntervalCount) {
                    upload(uploadType, dataType)
                } else {
                    scheduleTimed(uploadType, dataType, remoteConfigManager.hashUploadTime)
                }
            }
            else -> {
                if (count >= appConfig.uploadIntervalCount) {
                    upload(uploadType, dataType)
                } else {
                    scheduleTimed(uploadType, dataType, appConfig.uploadIntervalTime)
                }
            }
        }
    }

    /** Posts a later upload of the channel unless one is already waiting. */
    private fun scheduleTimed(uploadType: Int, dataType: Int, delayMillis: Long) {
        val what = MSG_UPLOAD
        synchronized(this) {
            if (uploadHandler.hasMessages(what, timerToken(uploadType, dataType))) {
                return
            }
            val message = Message.obtain(uploadHandler, what, uploadType, dataType, timerToken(uploadType, dataType))
            uploadHandler.sendMessageDelayed(message, delayMillis.coerceAtLeast(0L))
        }
    }

    private val tokens = HashMap<Int, Any>()

    private fun timerToken(uploadType: Int, dataType: Int): Any = synchronized(tokens) {
        tokens.getOrPut(uploadType * 16 + dataType) { Any() }
    }

    /**
     * Runs the uploads of one channel, for one data type or (null) both, on the upload thread.
     * Nothing goes out before the user agreed to data collection or without a network.
     */
    fun upload(uploadType: Int, dataType: Int?) {
        executor.execute {
            if (!ContentConfig.isCtaOpen) {
                TrackUtils.logger.d(TAG, "appId=[$appId] upload skipped, CTA is not open")
                return@execute
            }
            val context = ContentConfig.context
            if (!NetworkUtil.isNetworkConnected(context)) {
                TrackUtils.logger.d(TAG, "appId=[$appId] upload skipped, network is not connected")
                return@execute
            }
            val netTypes = if (NetworkUtil.isWifiConnected(context)) {
                listOf(NetType.NET_TYPE_ALL_NET, NetType.NET_TYPE_WIFI)
            } else {
                listOf(NetType.NET_TYPE_ALL_NET)
            }
            val dataTypes = dataType?.let { listOf(it) } ?: DataType.values().map { it.value }
            for (type in dataTypes) {
                for (netType in netTypes) {
                    runCatching {
                        UploadTask(appId, uploadType, type, netType, trackEventDao, remoteConfigManager).uploadTrackData()
                    }.onFailure {
                        TrackUtils.logger.e(TAG, "appId=[$appId] uploadType=[$uploadType] dataType=[$type] upload error=$it")
                    }
                }
            }
        }
    }

    /** Uploads one event that could not be stored, straight from its bean. */
    fun flushWithTrackBean(bean: TrackBean) {
        executor.execute {
            val host = if (bean.data_type == DataType.BIZ.value) {
                remoteConfigManager.configCache.bizUploadHost
            } else {
                remoteConfigManager.configCache.techUploadHost
            }
            runCatching {
                TrackBeanUploadTask(appId, host, TrackJsonUtils.buildTrackJson(bean, appId).toString(), bean, remoteConfigManager).run()
            }.onFailure {
                TrackUtils.logger.e(TAG, "appId=[$appId] flushWithTrackBean error=$it")
            }
        }
    }

    /**
     * After an upload of one channel removed its events: a waiting timed upload of that channel
     * has nothing left to send, so it is dropped.
     */
    fun removeRecords(dataType: Int, uploadType: Int, appId: Long) {
        if (appId != this.appId) return
        uploadHandler.removeMessages(MSG_UPLOAD, timerToken(uploadType, dataType))
    }

    companion object {
        private const val TAG = "TrackUpload"
        const val MSG_UPLOAD = 1
        const val MSG_RULE_UPDATED = 500
        const val MSG_APP_CONFIG_UPDATE = 1281
        const val MSG_GLOBAL_CONFIG_UPDATE = 50351
    }
}
