package com.oplus.nearx.track

import android.app.Application
import android.content.Context
import app.storage.PreferenceStoreProvider
import com.oplus.nearx.track.internal.balance.BalanceScheduler
import com.oplus.nearx.track.internal.common.content.ContentConfig
import com.oplus.nearx.track.internal.record.EventRecordTask
import com.oplus.nearx.track.internal.record.TrackBean
import com.oplus.nearx.track.internal.common.SessionManager
import com.oplus.nearx.track.internal.record.TrackEventRecorder
import com.oplus.nearx.track.internal.remoteconfig.AppRemoteConfigManager
import com.oplus.nearx.track.internal.remoteconfig.RemoteGlobalConfigManager
import com.oplus.nearx.track.internal.storage.db.TrackCommonDbManager
import com.oplus.nearx.track.internal.storage.db.TrackDbManager
import com.oplus.nearx.track.internal.storage.db.common.entity.AppConfig
import com.oplus.nearx.track.internal.storage.db.app.balance.dao.BalanceDao
import com.oplus.nearx.track.internal.upload.TrackUploadManager
import com.oplus.nearx.track.internal.utils.ProcessNameUtil
import com.oplus.nearx.track.internal.utils.TrackUtils
import data.dao.RecordDao
import org.json.JSONObject
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * The tracker of one app id: records its events into its track database, uploads them by the
 * rules of its remote config, and keeps its balance counters. Trackers are made once per app id
 * ([getTracker]); the first one made is the default one.
 */
class NearXTracker private constructor(val appId: Long) {

    /** What the app registered its channel with: app key, secret and the channel config. */
    class EventChannel(builder: EventChannelBuilder) {
        val appKey: String = builder.appKey
        val appSecret: String = builder.appSecret
        val config: JSONObject = JSONObject().apply {
            put("appKey", builder.appKey)
            put("appSecret", builder.appSecret)
        }

        class EventChannelBuilder(val appKey: String, val appSecret: String)
    }

    /** Settings of the whole stats module given at start. */
    class TrackConfig(builder: TrackConfigBuilder) {
        val region: String = builder.region ?: ""
        val debugMode: Boolean = builder.debugMode
        val enableRemoteConfig: Boolean = builder.enableRemoteConfig

        class TrackConfigBuilder(val region: String?) {
            var debugMode: Boolean = false

            /** Whether the remote config is fetched and applied. */
            var enableRemoteConfig: Boolean = true
        }
    }

    /** Told the outcome of each recorded event. */
    interface TrackCallback {
        fun onResult(success: Boolean, errorCode: Int)
    }

    /** Starts the stats module once per process. */
    object TrackInitializer {
        @JvmStatic
        @Synchronized
        fun init(application: Application, config: TrackConfig) {
            if (ContentConfig.isInit) {
                return
            }
            ContentConfig.context = application
            ContentConfig.configRegion = config.region
            ContentConfig.debugMode = config.debugMode
            ContentConfig.enableRemoteConfig = config.enableRemoteConfig
            ContentConfig.useLocalDb = ProcessNameUtil.isMainProcess
            TrackUtils.logger.debuggable = config.debugMode
            ContentConfig.isInit = true
            SessionManager(application).register()
        }
    }

    object DefaultHolder {
        @JvmStatic
        fun get(): NearXTracker? = NearXTracker.get()
    }

    // ---- the parts of the tracker ----

    val remoteConfigManager: AppRemoteConfigManager = AppRemoteConfigManager(appId)

    private val dbManager: TrackDbManager by lazy { TrackDbManager(appId) }

    val trackEventDao: RecordDao
        get() = dbManager.getTrackDataDao()

    val balanceDao: BalanceDao
        get() = dbManager.getBalanceDataDao()

    val trackRecord: TrackEventRecorder by lazy { TrackEventRecorder(appId, trackEventDao, remoteConfigManager) }

    @get:JvmName("uploadManagerValue")
    val uploadManager: TrackUploadManager by lazy { TrackUploadManager(appId, trackEventDao, remoteConfigManager) }

    private val balanceSchedulerLazy = lazy { BalanceScheduler(appId, balanceDao, remoteConfigManager) }

    /** Key the app's events are encrypted with in its database. */
    val secretKeyManager: SecretKeyManager by lazy { SecretKeyManager(appId) }

    /** Set once the app registered its channel. */
    @Volatile
    var isInitialized: Boolean = false

    /** True until the first event rules arrived from the remote config. */
    @Volatile
    var isFirstRequest: Boolean = true

    var isFirstRequestEventRule: Boolean
        get() = isFirstRequest
        set(value) {
            isFirstRequest = value
        }

    @get:JvmName("firstRequestAlias")
    @set:JvmName("firstRequestAlias")
    var firstRequest: Boolean
        get() = isFirstRequest
        set(value) {
            isFirstRequest = value
        }

    /** Size (bytes) the database may grow to before the oldest events are deleted. */
    @JvmField
    var minFreeSpaceForDatabase: Long = 20L * 1024 * 1024

    @Volatile
    private var channel: EventChannel? = null

    /** Key and secret of the registered channel; "" before the channel is registered. */
    val appKey: String
        get() = channel?.appKey ?: ""

    val appSecret: String
        get() = channel?.appSecret ?: ""

    @Volatile
    @get:JvmName("userIdValue")
    var userId: String = ""

    @Volatile
    @get:JvmName("customClientIdValue")
    var customClientId: String = ""

    // ---- the names the module's parts reach the tracker's pieces by ----

    val config: AppRemoteConfigManager
        get() = remoteConfigManager

    val trackUpload: TrackUploadManager
        get() = uploadManager

    val recordDao: RecordDao
        get() = trackEventDao

    val balanceContext: BalanceScheduler
        get() = balanceSchedulerLazy.value

    val track: SecretKeyManager
        get() = secretKeyManager

    val encryptConfig: SecretKeyManager
        get() = secretKeyManager

    val manager: TrackUploadManager
        get() = uploadManager

    /** The event rules of the remote config, as the rule check reads them. */
    val eventRuleCache: EventRuleCache
        get() = EventRuleCache(remoteConfigManager)

    val eventRuleHolder: EventRuleCache
        get() = eventRuleCache

    class EventRuleCache(private val manager: AppRemoteConfigManager) {
        val store: EventRuleCache
            get() = this
        val holder: EventRuleCache
            get() = this
        val eventRules
            get() = manager.configCache.eventRules
        val map
            get() = manager.configCache.eventRules
    }

    fun getUploadManager(): TrackUploadManager = uploadManager

    fun getRemoteConfig(): AppRemoteConfigManager = remoteConfigManager

    fun getUserId(): String = userId

    fun getCustomClientId(): String = customClientId

    fun balanceScheduler(): BalanceScheduler = balanceSchedulerLazy.value

    fun getBalanceScheduler(): BalanceScheduler = balanceSchedulerLazy.value

    fun balance(): NearXTracker = this

    fun balanceDao(): BalanceDao = balanceDao

    fun trackDatabase(): NearXTracker = this

    fun storage(): NearXTracker = this

    fun recordDao(): RecordDao = trackEventDao

    fun event(): NearXTracker = this

    fun eventManager(): NearXTracker = this

    fun isEnabled(): Boolean = isInitialized

    /**
     * Registers the app's channel: stores its config and ids, starts fetching the remote config
     * and the upload worker. A second call does nothing.
     */
    @Synchronized
    fun registerChannel(eventChannel: EventChannel) {
        if (isInitialized) {
            return
        }
        if (!ContentConfig.isInit) {
            TrackUtils.logger.w(TAG, "appId=[$appId] registerChannel before the SDK init, ignored")
            return
        }
        channel = eventChannel
        isInitialized = true
        TrackUtils.runOnExecutor {
            RemoteGlobalConfigManager.init(ContentConfig.isTestMode)
        }
        TrackUtils.runOnExecutor(RemoteConfigInitAction(this, eventChannel))
    }

    /**
     * Records one event of [eventGroup] with id [eventId] and its fields [data]. The record runs
     * on the tracker's record thread; [callback] is told the outcome.
     */
    @JvmOverloads
    fun track(eventGroup: String, eventId: String, data: JSONObject, callback: TrackCallback? = null) {
        if (!isInitialized) {
            TrackUtils.logger.w(TAG, "appId=[$appId] track before registerChannel, event [$eventGroup/$eventId] dropped")
            return
        }
        val listener = TrackRecordCallback(this, eventGroup, eventId).also { it.callBack = callback }
        trackRecord.recordExecutor.execute(EventRecordTask(trackRecord, data, eventGroup, eventId, listener))
    }

    /**
     * Sets the custom head fields sent with every event of the app; they are kept in the app's
     * stored config.
     */
    fun setCustomHead(head: JSONObject) {
        TrackUtils.runOnExecutor {
            runCatching {
                val dao = TrackCommonDbManager.getCommonDao()
                val appConfig = dao.getAppConfig(appId) ?: AppConfig(appId = appId)
                appConfig.customHead = head.toString()
                dao.saveCustomHead(appConfig)
            }.onFailure {
                TrackUtils.logger.e(TAG, "appId=[$appId] setCustomHead error=$it")
            }
        }
    }

    fun k(head: JSONObject) = setCustomHead(head)

    fun trackEvent(eventGroup: String, eventId: String, data: JSONObject) = track(eventGroup, eventId, data)

    /** Records a bean built in another process (TrackEventProvider) like an event of this one. */
    fun insertTrackBean(bean: TrackBean) {
        val data = runCatching { JSONObject(bean.event_info) }.getOrElse { JSONObject() }
        track(bean.event_group, bean.event_id, data)
    }

    fun checkFlush(count: Int, uploadType: Int, dataType: Int) = uploadManager.checkFlush(count, uploadType, dataType)

    fun flush() = uploadManager.flush()

    /** Whether the client id may be sent with events. */
    @Volatile
    var clientIdEnabled: Boolean = true

    fun isClientIdEnabled(): Boolean = clientIdEnabled

    /** Client id read once from the track preferences ("client_id"). */
    @Volatile
    var clientId: String? = null

    val context: Context
        get() = ContentConfig.context

    /** The upload worker of this tracker. */
    val workerManager: NearXTracker
        get() = this

    fun getWorker(): TrackUploadManager = uploadManager

    companion object {
        const val TAG = "NearXTracker"

        private val trackers = ConcurrentHashMap<Long, NearXTracker>()

        @Volatile
        private var defaultAppId: Long? = null

        @JvmStatic
        fun getTracker(appId: Long): NearXTracker {
            val tracker = trackers.getOrPut(appId) { NearXTracker(appId) }
            if (defaultAppId == null) {
                defaultAppId = appId
            }
            return tracker
        }

        @JvmStatic
        fun get(): NearXTracker? = defaultAppId?.let { trackers[it] }

        @JvmStatic
        fun allAppIds(): List<Long> = trackers.keys().toList()
    }

    /**
     * The app's event key: made randomly once and kept in the app's track preferences.
     */
    class SecretKeyManager(private val appId: Long) {
        @Volatile
        private var key: String? = null

        @Synchronized
        fun secretKey(): String {
            key?.let { return it }
            val store = PreferenceStoreProvider.getAppPreferences(appId)
            val value = store.getString("track_event_key", null).let {
                if (it.isNullOrEmpty()) {
                    UUID.randomUUID().toString().replace("-", "").substring(0, 16)
                        .also { made -> store.putString("track_event_key", made) }
                } else {
                    it
                }
            }
            key = value
            return value
        }

        fun getKey(): String = secretKey()

        val aesKey: String
            get() = secretKey()
    }
}
