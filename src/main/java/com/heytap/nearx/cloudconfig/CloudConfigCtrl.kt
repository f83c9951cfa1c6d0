/*
 * Builds, caches and runs one config controller per product and build info. Builder.build either
 * hands back a live instance from ccMap or creates one, registers its runtime components
 * (statistics, HTTP client, area host, retry policy, network callback) and calls init. From there,
 * cloudInit prepares storage, timing parameters, an optional connectivity receiver and the retry
 * policy, then validates local configs and starts the first update. Update requests from
 * checkUpdate, notifyProductUpdated and appendDefaultConfigs all meet in innerForceUpdate, which
 * either calls dataCheckUpdate at once or posts a delayed message that DispatchCallBack runs on a
 * dedicated handler thread. newEntityProvider creates one EntityProvider per config id, caches it
 * in configsCache and feeds it ConfigTrace state changes, while lastCheckUpdateTime, isInitialized
 * and the delay handler are shared by all these paths.
 */
package com.heytap.nearx.cloudconfig

import android.Manifest
import android.content.Context
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.Message

import com.heytap.nearx.cloudconfig.anotation.AnnotationParser
import com.heytap.nearx.cloudconfig.api.AreaCode
import com.heytap.nearx.cloudconfig.api.AreaHost
import com.heytap.nearx.cloudconfig.api.ConfigParser
import com.heytap.nearx.cloudconfig.api.DefaultStatisticHandler
import com.heytap.nearx.cloudconfig.api.EntityAdapter
import com.heytap.nearx.cloudconfig.api.EntityConverter
import com.heytap.nearx.cloudconfig.api.EntityProvider
import com.heytap.nearx.cloudconfig.api.ExceptionHandler
import com.heytap.nearx.cloudconfig.api.ICloudConfig
import com.heytap.nearx.cloudconfig.api.ICloudConfigCtrl
import com.heytap.nearx.cloudconfig.api.IConfigStateListener
import com.heytap.nearx.cloudconfig.api.IHardcodeSources
import com.heytap.nearx.cloudconfig.api.StatisticHandler
import com.heytap.nearx.cloudconfig.basekit.sp.SPUtils
import com.heytap.nearx.cloudconfig.bean.ConfigTrace
import com.heytap.nearx.cloudconfig.bean.CoreEntity
import com.heytap.nearx.cloudconfig.bean.QueryBuilder
import com.heytap.nearx.cloudconfig.bean.isExist
import com.heytap.nearx.cloudconfig.bean.isSuccess
import com.heytap.nearx.cloudconfig.datasource.DataSourceManager
import com.heytap.nearx.cloudconfig.datasource.DirConfig
import com.heytap.nearx.cloudconfig.datasource.DiscreteTimeManager
import com.heytap.nearx.cloudconfig.device.ApkBuildInfo
import com.heytap.nearx.cloudconfig.device.BuildKey
import com.heytap.nearx.cloudconfig.device.buildKey
import com.heytap.nearx.cloudconfig.device.DeviceInfo
import com.heytap.nearx.cloudconfig.device.MatchConditions
import com.heytap.nearx.cloudconfig.impl.EntitiesAdapterImpl
import com.heytap.nearx.cloudconfig.impl.EntityConverterImpl
import com.heytap.nearx.cloudconfig.impl.EntityDBProvider
import com.heytap.nearx.cloudconfig.impl.EntityFileProvider
import com.heytap.nearx.cloudconfig.impl.EntityPluginFileProvider
import com.heytap.nearx.cloudconfig.impl.FileServiceImpl
import com.heytap.nearx.cloudconfig.impl.FixedAreaCodeHost
import com.heytap.nearx.cloudconfig.observable.Scheduler
import com.heytap.nearx.cloudconfig.proxy.ParameterHandler
import com.heytap.nearx.cloudconfig.proxy.ProxyManager
import com.heytap.nearx.cloudconfig.receiver.NetStateChangeReceiver
import com.heytap.nearx.cloudconfig.retry.DefaultRetryPolicy
import com.heytap.nearx.cloudconfig.retry.IRetryPolicy
import com.heytap.nearx.cloudconfig.stat.TrackExceptionState
import logging.LogUtils
import com.heytap.nearx.cloudconfig.util.ProcessProperties
import com.heytap.nearx.cloudconfig.util.getStorageContext
import com.heytap.nearx.cloudconfig.util.isMainThread
import com.heytap.nearx.net.ICloudHttpClient
import com.heytap.nearx.net.INetworkCallback

import logging.LogLevel
import logging.Logger

import java.lang.ref.WeakReference
import java.lang.reflect.Method
import java.lang.reflect.Type
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The constructor is private, so instances come only from Builder.build. Two MatchConditions
 * arrive. matchConditions comes from buildCustomParams, is also given to DirConfig and
 * DataSourceManager, and is kept as a mutable field. matchConditiones comes from
 * buildCustomParames and is only handed to DirConfig.
 */
class CloudConfigCtrl private constructor(
    val context: Context,
    private val apiEnv: Env,
    val logger: Logger,
    statisticRatio: Int,
    private val providerFactory: EntityProvider.Factory<*>,
    private val entityConverterFactory: EntityConverter.Factory,
    private val adapterFactories: MutableList<EntityAdapter.Factory>,
    private val localConfigs: MutableList<IHardcodeSources>,
    private val defaultConfigs: List<Class<*>>,
    private val productId: String,
    configRootDir: String,
    matchConditions: MatchConditions,
    private val matchConditiones: MatchConditions,
    val fireUntilFetched: Boolean = false,
    val networkChangeUpdateSwitch: Boolean = false,
    processName: String,
    var isGatewayUpdate: Boolean = false,
    var enableRandomTimeRequest: Boolean = false
) : ICloudConfigCtrl, ICloudConfig {

    /**
     * Holds only CoreEntityFactory, and nothing in this class adds to it, so nextEntityConverter
     * searches this single factory.
     */
    private val converterFactories: List<EntityConverter.ConverterFactory> =
        mutableListOf<EntityConverter.ConverterFactory>(EntityConverterImpl.CoreEntityFactory)


    /**
     * Created and registered in cloudInit only when networkChangeUpdateSwitch is true. It is
     * unregistered and nulled in destroy.
     */
    private var mNetStateChangeReceiver: NetStateChangeReceiver? = null

    /**
     * create, fileService, innerConfigInfo and the parser registrations all delegate to this
     * manager, which is given the controller itself.
     */
    private val proxyManager = ProxyManager(this)


    /**
     * Registry behind regComponent and getComponent. Callers treat getComponent as nullable and
     * skip work when a component is absent.
     */
    private val runtimeComponents: NearXServiceManager = NearXServiceManager()


    /**
     * Maps config id to the most recent provider built by newEntityProvider. onConfigItemChecked
     * checks the provider's class here, isModuleInitialized reads it, and destroy clears it.
     */
    private val configsCache = ConcurrentHashMap<String, EntityProvider<*>>()

    /**
     * Keeps the first config type given to create for each config id; later create calls for the
     * same id do not change it. newEntityProvider lets this value override the trace's type, and
     * getConfigsCodeType falls back to 0 when the id is absent.
     */
    private val configsCodeTypeCache = ConcurrentHashMap<String, Int>()

    /**
     * Source of productVersion and configVersion. It receives both condition sets and the
     * network-change switch.
     */
    private val dirConfig: DirConfig = DirConfig(
        context, apiEnv, productId, configRootDir,
        matchConditions, logger, networkChangeUpdateSwitch, processName, matchConditiones
    )
    /**
     * Shadows the constructor parameter of the same name. regionCode reads this object,
     * updateRegionCode writes it, and statisticMap and the retry policy attachment read its map
     * form.
     */
    private var matchConditions: MatchConditions = matchConditions

    /**
     * Built from the constructor's matchConditions parameter. Handles config building,
     * checkUpdate, preloading, failure callbacks and the state listener used by trace.
     */
    private val dataSourceManager: DataSourceManager =
        DataSourceManager.create(this, productId, statisticRatio, dirConfig, matchConditions)

    /**
     * Flipped in the validateLocalConfigs callback in cloudInit. Until it is true,
     * preloadIfConfigUnExists does nothing and newEntityProvider skips its preload step.
     */
    private val isInitialized = AtomicBoolean(false)


    /**
     * When true, checkUpdate ignores both the network check and the interval check, and
     * innerForceUpdate runs the check inline.
     */
    private var disableInterval: Boolean = false

    /**
     * Created here but not started. innerForceUpdate replaces it with a new, started thread the
     * first time it needs a delay handler.
     */
    private var discreteDelayThread: HandlerThread? =
        HandlerThread("discreteDelay-" + System.currentTimeMillis())

    /**
     * Stays null until innerForceUpdate first needs a delayed request. destroy resets it only when
     * the delay thread was still alive.
     */
    private var mDelayHandler: Handler? = null

    /**
     * Updated only when dataCheckUpdate succeeds, so failed checks do not start a new interval.
     * Its initial value of 0 lets the first interval checks pass, because currentTimeMillis minus
     * 0 far exceeds either limit.
     */
    private var lastCheckUpdateTime: Long = 0

    /**
     * With product id "p1" this key is "p1-intervalParameter". It is passed to discreteTimeManager
     * in cloudInit together with the key below.
     */
    private val intervalParamsKey = productId + "-" + "intervalParameter"

    /**
     * With product id "p1" this key is "p1-lastCheckUpdateTime".
     */
    private val lastCheckUpdateTimeKey = productId + "-" + "lastCheckUpdateTime"

    /**
     * Decides whether random-time requests are on, applies the request limit and supplies the
     * delay used for queued updates.
     */
    internal val discreteTimeManager = DiscreteTimeManager(this)

    companion object {
        // Minimum gap in milliseconds (120 seconds) between successful checks, enforced by
        // isMinCheckUpdateInterval unless the call is a retry.
        const val MIN_UPDATE_INTERVAL = 120000
        // The "what" code of the delayed update message. DispatchCallBack compares against the
        // literal 1, which equals this value.
        const val CLOUD_HANDLER_WHAT_TAG = 0x01
        // Weak references let a controller that nobody else holds be collected. build then finds
        // get() returning null and creates a fresh instance under the same key.
        internal val ccMap: ConcurrentHashMap<BuildKey, WeakReference<CloudConfigCtrl>> by lazy {
            ConcurrentHashMap<BuildKey, WeakReference<CloudConfigCtrl>>()
        }
        // Gateway-triggered minimum gap in milliseconds, 90 seconds by default.
        // Builder.setIntervalTime overwrites it, and being a companion var it is shared by every
        // controller.
        var MIN_REQUEST_INTERVAL_GATEWAY = 90000
    }

    /**
     * The returned proxy is not bound to a config id.
     */
    override fun <T> create(service: Class<T>): T {
        return proxyManager.newProxy(service)
    }

    /**
     * A non-empty configId is registered with the proxy manager before the proxy is built.
     * Example: create(A, "x", 2) followed by create(B, "x", 1) leaves configsCodeTypeCache["x"] at
     * 2.
     */
    fun <T> create(service: Class<T>, configId: String, configType: Int = 0): T {
        if (configId.isNotEmpty()) {
            proxyManager.registerConfigInfo(service, configId, configType)
        } else {
            logger.warn(
                "Create",
                "create方法中配置项config_code 参数没有设置，请检查设置..."
            )
        }
        if (!configsCodeTypeCache.containsKey(configId)) {
            configsCodeTypeCache[configId] = configType
        }
        return proxyManager.newProxy(service, configId, configType) as T
    }

    override fun fileService(): FileServiceImpl {
        return proxyManager.fileService
    }

    /**
     * Logs at error level under the given tag. Builder.mergeInstance calls these on the cached
     * instance to report conflicting settings.
     */
    private fun error(o: Any, tag: String = "CloudConfig") {
        logger.error(tag, o.toString(), null)
    }

    private fun error(message: String) {
        logger.error("CloudConfig", message, null)
    }


    /**
     * Runs when build reuses a cached instance. A null or empty array does nothing. Otherwise the
     * classes' config ids go to the data source manager and an update is forced, unless gateway
     * updates are on and a product version above 0 is already stored.
     */
    private fun appendDefaultConfigs(clazz: Array<out Class<*>>?) {
        clazz?.takeIf { it.isNotEmpty() }?.let { clazzes ->
            dataSourceManager.onConfigBuild(clazzes.map { innerConfigInfo(it).first })

            if (isGatewayUpdate && dirConfig.productVersion() != 0) {
                logger.debug(
                    "InitCheckUpdate",
                    "本地存在配置并且已有网关，初始化不进行请求更新",
                    null
                )
            } else {
                innerForceUpdate(false)
            }

        }
    }

    /**
     * Must run off the main thread (see init). SPUtils is initialized for this process before the
     * timing parameters are loaded with the two product keys, and the area host is attached before
     * any request is made.
     */
    private fun cloudInit() {

        SPUtils.init(context, matchConditions.processName)

        discreteTimeManager.initProductTimeParams(
            enableRandomTimeRequest,
            intervalParamsKey,
            lastCheckUpdateTimeKey
        )

        getComponent(AreaHost::class.java)?.onAttach(this)

        // The receiver is registered only when the network-change switch is on. The
        // CHANGE_NETWORK_STATE permission limits which senders can deliver the broadcast.
        if (networkChangeUpdateSwitch) {
            val intentFilter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
            mNetStateChangeReceiver = NetStateChangeReceiver(this, dirConfig)
            // From API 33 (TIRAMISU) the overload that takes an explicit export flag is used.
            // Earlier versions use the four-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(
                    mNetStateChangeReceiver,
                    intentFilter,
                    Manifest.permission.CHANGE_NETWORK_STATE,
                    null,
                    Context.RECEIVER_EXPORTED
                );
            } else {
                context.registerReceiver(
                    mNetStateChangeReceiver,
                    intentFilter,
                    Manifest.permission.CHANGE_NETWORK_STATE,
                    null
                )
            }
        }

        TrackExceptionState.registerExceptionCollector(context, "2.4.3.2")

        // The retry policy is attached with the controller, the context and the current condition
        // map.
        getComponent(IRetryPolicy::class.java)?.apply {
            attach(this@CloudConfigCtrl, context, matchConditions.toMap())
        }

        // Validates hardcoded sources and default config ids. The callback marks the controller
        // initialized early when fireUntilFetched is false, invokes the listener, and only then
        // decides on a network update.
        dataSourceManager.validateLocalConfigs(
            context,
            localConfigs,
            defaultConfigs.map { innerConfigInfo(it).first }) { _, listener ->
            if (!fireUntilFetched) {
                // 不等待首次网络更新就置为初始化完成
                isInitialized.set(true)
            }
            listener.invoke()
            // Three outcomes. Offline: mark initialized and report a check failure. Online with
            // gateway updates and a stored product version: skip the request. Otherwise: force an
            // update, mark initialized and report failure if it returned false.
            if (isNetworkAvailable()) {
                if (isGatewayUpdate && dirConfig.productVersion() != 0) {
                    logger.debug(
                        "InitCheckUpdate",
                        "本地存在配置并且已有网关，初始化不进行请求更新",
                        null
                    )
                } else {
                    logger.debug("InitCheckUpdate", "初始化进行请求更新", null)
                    val result = innerForceUpdate(false)
                    // When fireUntilFetched is false this flag is already true. When it is true,
                    // this is where it flips. innerForceUpdate may only have queued a delayed
                    // request and returned true, so the flag can be set before any data arrives.
                    isInitialized.compareAndSet(false, true)
                    print(
                        "on ConfigInstance initialized , net checkUpdating ${if (result) "success" else "failed"}, and fireUntilFetched[$fireUntilFetched]\n"
                    )
                    if (!result) {
                        dataSourceManager.callOnCheckFailed()
                    }
                }
            } else {
                isInitialized.compareAndSet(false, true)
                dataSourceManager.callOnCheckFailed()
            }
        }
    }

    /**
     * lastCheckUpdateTime moves only on a true result. Both the immediate path in innerForceUpdate
     * and the delayed path in DispatchCallBack end here.
     */
    private fun dataCheckUpdate(keyList: List<String>): Boolean {
        return dataSourceManager.checkUpdate(context, keyList).also {
            if (it) {
                lastCheckUpdateTime = System.currentTimeMillis()
            }
        }
    }

    /**
     * When called on the main thread, the compatibility step and cloudInit move to the IO
     * executor. On any other thread they run inline, so build blocks until the first update
     * decision is made.
     */
    private fun init() {
        if (isMainThread()) {
            Scheduler.executeIO(Runnable {
                dirConfig.needCompatibles()
                LogUtils.d("CloudConfigCtrl", " running Main Thread")
                cloudInit()
            })
        } else {
            dirConfig.needCompatibles()
            LogUtils.d("CloudConfigCtrl", "running IO Thread")
            cloudInit()
        }
    }

    /**
     * Example: last success at 1,000,000 ms and now 1,100,000 ms gives a gap of 100,000, which is
     * not above 120,000, so it logs and returns false. retryState true skips the check.
     */
    private fun isMinCheckUpdateInterval(retryState: Boolean = false): Boolean {
        return if (System.currentTimeMillis() - lastCheckUpdateTime > MIN_UPDATE_INTERVAL || retryState) {
            true
        } else {
            error(
                "you has already requested in last ${MIN_UPDATE_INTERVAL / 1000} seconds from CheckUpdate",
                "Update($productId)"
            )
            false
        }
    }

    /**
     * Uses the same lastCheckUpdateTime as checkUpdate, but with the configurable gateway limit
     * (90,000 ms by default) and no retry bypass.
     */
    private fun isMinGatewayRequestInterval(): Boolean {
        return if (System.currentTimeMillis() - lastCheckUpdateTime > MIN_REQUEST_INTERVAL_GATEWAY) {
            true
        } else {
            error(
                "you has already requested in last ${MIN_REQUEST_INTERVAL_GATEWAY / 1000} seconds [Gateway version checker] form Gateway",
                "Update($productId)"
            )
            false
        }
    }

    /**
     * indexOf returns -1 for a null or unknown skipPast, so the search starts at 0. Example: with
     * factories [A, B, C] and skipPast B, only C is tried. The first non-null adapter wins. If
     * none matches, an IllegalArgumentException lists the skipped and tried factory class names.
     */
    private fun nextEntityAdapter(
        skipPast: EntityAdapter.Factory?,
        returnType: Type?,
        annotations: Array<Annotation>?
    ): EntityAdapter<*, *> {
        requireNotNull(returnType) { "returnType == null" }
        requireNotNull(annotations) { "annotations == null" }

        var start: Int = adapterFactories.indexOf(skipPast) + 1
        for (i in start until adapterFactories.size) {
            val adapter: EntityAdapter<*, *> = adapterFactories[i]
                .get(returnType, annotations, this) ?: continue
            return adapter
        }

        val builder = StringBuilder("Could not locate call adapter for ").append(returnType)
            .append(".\n")
        if (skipPast != null) {
            builder.append("  Skipped:")
            for (i in 0 until start) {
                builder.append("\n   * ").append(adapterFactories[i].javaClass.name)
            }
            builder.append('\n')
        }
        builder.append("  Tried:")
        for (i in start until adapterFactories.size) {
            builder.append("\n   * ").append(adapterFactories[i].javaClass.name)
        }
        throw IllegalArgumentException(builder.toString())
    }


    /**
     * Same search as nextEntityAdapter, applied to converterFactories. The first factory that
     * returns a non-null converter wins, and otherwise an IllegalArgumentException names both
     * types and the factories.
     */
    private fun <In, Out> nextEntityConverter(
        skipPast: EntityConverter.ConverterFactory?,
        inType: Type,
        outType: Type
    ): EntityConverter<In, Out> {
        val start = converterFactories.indexOf(skipPast) + 1
        for (i in start until converterFactories.size) {
            val converter = converterFactories[i].createConverter<In, Out>(this, inType, outType)
            if (converter != null) {
                return converter as EntityConverter<In, Out>
            }
        }

        val builder = java.lang.StringBuilder("Could not locate converter from ")
        builder.append(inType)
        builder.append(" to ")
            .append(outType)
            .append(".\n")
        if (skipPast != null) {
            builder.append("  Skipped:")
            for (i in 0 until start) {
                builder.append("\n   * ")
                    .append(converterFactories[i].javaClass.name)
            }
            builder.append('\n')
        }
        builder.append("  Tried:")
        var i = start
        val count = converterFactories.size
        while (i < count) {
            builder.append("\n   * ")
                .append(converterFactories[i].javaClass.name)
            i++
        }
        throw java.lang.IllegalArgumentException(builder.toString())
    }

    /**
     * Inside this class, calls to print resolve to this member rather than Kotlin's stdio print,
     * so the text goes to the logger at debug level.
     */
    private fun print(o: Any, tag: String = "CloudConfig") {
        logger.debug(tag, o.toString(), null)
    }


    /**
     * A factory already in the list is ignored. Example with two factories: index 5 appends at the
     * end, index -3 inserts at position 0, and index 1 inserts between them.
     */
    fun appendEntityAdapter(index: Int, entityAdapterFactory: EntityAdapter.Factory) {
        if (adapterFactories.contains(entityAdapterFactory)) return
        if (index >= adapterFactories.size) {
            adapterFactories.add(entityAdapterFactory)
            return
        }
        val pos: Int = if (index < 0) 0 else index
        adapterFactories.add(pos, entityAdapterFactory)
    }

    /**
     * Adds to the same list that cloudInit validates. Returns this so calls can be chained.
     */
    fun appendHardcodeSource(iSource: IHardcodeSources): CloudConfigCtrl {
        localConfigs.add(iSource)
        return this
    }

    override fun checkUpdate(): Boolean = checkUpdate(false)

    /**
     * Parsed as (network && interval) || disableInterval. With disableInterval true, an update
     * runs even offline. When offline, the interval check is not evaluated, so nothing is logged.
     */
    internal fun checkUpdate(retryState: Boolean): Boolean {
        return if (isNetworkAvailable() && this.isMinCheckUpdateInterval(retryState) || disableInterval) {
            innerForceUpdate(retryState)
        } else {
            false
        }
    }

    override fun conditions(): Map<String, String> {
        return dataSourceManager.matchConditionsMap()
    }

    /**
     * Example: product "p" and config code "c" give ("p_c", the version stored for "c").
     */
    override fun configCodeVersion(configCode: String): Pair<String, Int> {
        val configCodev2 = "${productId}_${configCode}"
        val configVersion = dirConfig.configVersion(configCode)
        return Pair(configCodev2, configVersion)
    }

    fun configStateListener(): IConfigStateListener {
        return dataSourceManager.stateListener
    }

    override fun debuggable(): Boolean {
        return apiEnv.isDebug
    }

    /**
     * Synchronized with the notify methods. It drops any pending delayed update, quits the delay
     * thread if it is alive, and removes ccMap entries whose referent is this exact instance, so a
     * later build creates a new controller. Caches, proxies and the data source are then cleared,
     * and the receiver is unregistered.
     */
    @Synchronized
    override fun destroy() {
        if (mDelayHandler != null) {
            mDelayHandler?.removeMessages(CLOUD_HANDLER_WHAT_TAG)
            if (discreteDelayThread != null && discreteDelayThread!!.isAlive) {
                discreteDelayThread?.quit()
                discreteDelayThread = null
                mDelayHandler = null
            }
        }
        ccMap.entries.removeAll { it.value.get() === this }
        configsCache.clear()
        proxyManager.clear()
        dataSourceManager.destroy()
        if (networkChangeUpdateSwitch && mNetStateChangeReceiver != null) {
            context.unregisterReceiver(mNetStateChangeReceiver)
            mNetStateChangeReceiver = null
        }
    }

    fun disableIntervalTime(disable: Boolean) {
        disableInterval = disable
    }

    /**
     * Starts the adapter search from the first factory.
     */
    fun entityAdapter(returnType: Type, annotations: Array<Annotation>): EntityAdapter<*, *> =
        nextEntityAdapter(null, returnType, annotations)

    /**
     * Starts the converter search from the first factory.
     */
    fun <In, Out> entityConverter(inType: Type, outType: Type): EntityConverter<In, Out> =
        nextEntityConverter<In, Out>(null, inType, outType)

    fun from(configCode: String): QueryBuilder {
        return QueryBuilder.from(this, configCode)
    }

    override fun <T> getComponent(clazz: Class<T>): T? = runtimeComponents.getService(clazz)

    /**
     * Returns 0 for ids never passed to create.
     */
    fun getConfigsCodeType(configCode: String): Int {
        if (configsCodeTypeCache.containsKey(configCode)) {
            return configsCodeTypeCache[configCode]!!
        }
        return 0
    }

    /**
     * The first element is the config id, used as the key into configsCache and for the data
     * source manager.
     */
    fun innerConfigInfo(service: Class<*>): Pair<String, Int> = proxyManager.configInfo(service)

    /**
     * There are several gates, in order. A retry or disabled interval runs the check inline. If
     * random-time requests are off, the check also runs inline. If the rate limiter refuses,
     * nothing runs. Otherwise one delayed message is queued on a lazily created handler thread.
     * Inline checks return their result, a queued delayed check returns true, and refused calls
     * return false.
     */
    fun innerForceUpdate(
        retryState: Boolean = false,
        keyList: List<String> = CopyOnWriteArrayList()
    ): Boolean {
        // This path bypasses both the rate limiter and the pending-message and running-task
        // checks.
        if (retryState || disableInterval) {
            return dataCheckUpdate(keyList)
        }
        if (!discreteTimeManager.enableRandomTimeRequest()) {
            return dataCheckUpdate(keyList)
        }
        // When random-time requests are on but the limiter refuses, nothing is queued and no check
        // runs.
        if (!discreteTimeManager.isAllowRequestWithLimit()) {
            return false
        }
        // If the new thread fails to start or has no looper, false is returned and mDelayHandler
        // stays null, so the next call tries again.
        if (mDelayHandler == null) {
            discreteDelayThread = HandlerThread("$productId-discreteDelay")
            discreteDelayThread?.start()
            if (discreteDelayThread?.isAlive != true) {
                return false
            }
            val looper = discreteDelayThread?.looper ?: return false
            mDelayHandler = Handler(looper, DispatchCallBack(this))
        }
        // At most one delayed update can be pending. Callers arriving during the delay get false.
        if (mDelayHandler!!.hasMessages(CLOUD_HANDLER_WHAT_TAG)) {
            logger.debug(
                "Delay",
                "正在延迟期间，请稍后重试。",
                null
            )
            return false
        }
        // Claimed atomically, so two concurrent callers cannot both queue a delayed update.
        if (!isTaskRunning.compareAndSet(false, true)) {
            logger.debug(
                "Delay",
                "当前有任务尚未完成，请稍后重试。",
                null
            )
            return false
        }
        // The message carries keyList, which DispatchCallBack passes to dataCheckUpdate after
        // getDiscreteTime milliseconds. The return value is whether the handler accepted the
        // message.
        val msg = mDelayHandler?.obtainMessage()
        msg?.let {
            it.what = CLOUD_HANDLER_WHAT_TAG
            it.obj = keyList
            return mDelayHandler?.sendMessageDelayed(it, discreteTimeManager.getDiscreteTime()) == true
        }
        return false
    }

    internal fun isInitialized(): Boolean {
        return isInitialized.get()
    }

    /**
     * Internal, so other code in the module can read or reset it. Within this class it is only
     * set, by the compareAndSet in innerForceUpdate.
     */
    internal var isTaskRunning = AtomicBoolean(false)

    /**
     * Returns false when no provider has been cached for the service's config id.
     */
    fun isModuleInitialized(service: java.lang.Class<*>): Boolean {
        return configsCache[innerConfigInfo(service).first]?.hasInit() ?: false
    }

    /**
     * Returns false when no INetworkCallback is registered. build registers one before init.
     */
    fun isNetworkAvailable(): Boolean {
        return getComponent(INetworkCallback::class.java)?.isNetworkAvailable() ?: false
    }

    internal fun <T> newEntityConverter(
        type: Type,
        annotations: Array<Annotation>
    ): EntityConverter<CoreEntity, T> = entityConverterFactory.entityConverter(type, annotations, this)

    /**
     * Looks up the trace for moduleId. The type argument applies only if the trace's type is still
     * 0, and configsCodeTypeCache overrides it afterwards. Preloading is requested only after
     * initialization and when the trace asks for it. The provider from providerFactory is then
     * subscribed to trace changes, watched by the file service and stored in configsCache,
     * replacing any earlier one.
     */
    internal fun newEntityProvider(moduleId: String, type: Int, newEntity: Boolean = false): EntityProvider<*> {
        if (!newEntity) {
            // the lookup result is not used; a new provider is always created below
            configsCache.containsKey(moduleId)
        }
        val configTrace = trace(moduleId)
        if (configTrace.configType == 0) {
            configTrace.configType = type
        }
        if (isInitialized.get() && configTrace.needPreload()) {
            preloadIfConfigUnExists(moduleId)
        }
        //1级缓存，优先使用再写入时设置好
        if (configsCodeTypeCache.containsKey(moduleId)) {
            configTrace.configType = configsCodeTypeCache[moduleId]!!
        }
        logger.debug("CloudConfig", "configTrace.configType : ${configTrace.configType}", null)
        val newEntityProvider = providerFactory.newEntityProvider(context, configTrace)
        // Changes reach the provider only when the trace state counts as existing or successful.
        // Other states are dropped.
        configTrace.registerObserver {
            if (!isExist(configTrace.state) && !isSuccess(configTrace.state)) return@registerObserver
            newEntityProvider.onConfigChanged(configTrace.configId, configTrace.configVersion, configTrace.configPath)
        }
        proxyManager.fileService.watch(newEntityProvider)
        configsCache[moduleId] = newEntityProvider
        return newEntityProvider
    }

    /**
     * After the conditions change, the update still goes through checkUpdate's network and
     * interval gates.
     */
    @Synchronized
    override fun notifyConditionDimenChanged(dimen: Int) {
        dataSourceManager.changeConditions(dimen)
        this.checkUpdate()
    }

    /**
     * Example: stored version 5, notified version 6, network available and more than the gateway
     * interval since the last success, so innerForceUpdate runs. A notified version of 5 or less
     * does nothing.
     */
    @Synchronized
    override fun notifyProductUpdated(version: Int) {
        print("notify Update :productId $productId, new version $version")
        if (isNetworkAvailable() && this.isMinGatewayRequestInterval()) {
            if (version > dirConfig.productVersion()) {
                innerForceUpdate()
            }
        }
    }

    /**
     * Types 1, 2 and 3 map to DB, file and plugin-file providers. A new provider is built only
     * when the cached one is missing or of another class. Any other type is just logged.
     */
    override fun onConfigItemChecked(configType: Int, configId: String, version: Int) {
        print(
            "onConfigChecked: NetWork configType:$configType, configId:$configId, version:$version",
            "ConfigState"
        )
        when (configType) {
            1 -> {
                if (configsCache[configId] !is EntityDBProvider) {
                    newEntityProvider(configId, 1, true)
                }
            }
            2 -> {
                if (configsCache[configId] !is EntityFileProvider) {
                    newEntityProvider(configId, 2, true)
                }
            }

            3 -> {
                if (configsCache[configId] !is EntityPluginFileProvider) {
                    newEntityProvider(configId, 3, true)
                }
            }

            else -> {
                this.print(
                    "NewWork excation configType：$configType,configId:$configId,version:$version",
                    "ConfigCheck"
                )
            }
        }
    }

    /**
     * Nothing happens unless an ExceptionHandler was registered (Builder.exceptionHandler).
     */
    override fun onUnexpectedException(msg: String, throwable: Throwable) {
        getComponent(ExceptionHandler::class.java)?.apply {
            onUnexpectedException(msg, throwable)
        }
    }

    internal fun <H> parseParamsHandler(
        method: Method,
        index: Int,
        type: Type,
        annotations: Array<Annotation>,
        annotation: Annotation
    ): ParameterHandler<H?> = proxyManager.parseParamsHandler(method, index, type, annotations, annotation)


    /**
     * Does nothing until initialization completes. Otherwise it passes the current network state
     * to the data source manager.
     */
    internal fun preloadIfConfigUnExists(configId: String) {
        if (!this.isInitialized.get()) {
            return
        }
        dataSourceManager.preloadIfConfigUnExists(context, configId, isNetworkAvailable())
    }

    override fun productVersion(): Pair<String, Int> {
        val first = productId
        val second = dirConfig.productVersion()
        return Pair(first, second)
    }

    /**
     * Passes a fixed numeric id along with the caller's category, event and map. build always
     * registers a StatisticHandler, either the supplied one or DefaultStatisticHandler.
     */
    override fun recordCustomEvent(
        context: Context,
        categoryId: String,
        eventId: String,
        map: Map<String, String>
    ) {
        getComponent(StatisticHandler::class.java)?.apply {
            recordCustomEvent(context, 20246, categoryId, eventId, map)
        }
    }

    override fun <T> regComponent(clazz: Class<T>, impl: T) {
        runtimeComponents.registerService(clazz, impl)
    }

    fun regionCode(): String {
        return matchConditions.regionCode
    }

    fun registerAnnotationParser(annotationParser: AnnotationParser) {
        proxyManager.registerAnnotationParser(annotationParser)
    }

    /**
     * A null parser or ConfigParser.DEFAULT is ignored, so the default parsing stays in place.
     */
    fun registerConfigParser(configParser: ConfigParser? = null, vararg clazz: Class<*>) {
        configParser?.takeIf { it != ConfigParser.DEFAULT }?.apply {
            proxyManager.registerConfigParser(this, apiEnv, logger, *clazz)
        }
    }

    fun registerModuleParser(configParser: ConfigParser? = null, vararg clazz: Class<*>) {
        registerConfigParser(configParser, *clazz)
    }

    fun trace(configId: String): ConfigTrace {
        return dataSourceManager.stateListener.trace(configId)
    }

    /**
     * Mutates the shared matchConditions object, so later reads of regionCode and statisticMap see
     * the new code.
     */
    fun updateRegionCode(countryCode: String) {
        matchConditions.regionCode = countryCode
    }

    /**
     * Recomputed from matchConditions on every access.
     */
    val statisticMap: Map<String, String>
        get() = matchConditions.toMap()


    /**
     * Collects settings for build. If a live controller already exists for the same build key,
     * build returns it and these settings are only compared against it or partly merged by
     * mergeInstance.
     */
    class Builder {

        private var statisticHandler: StatisticHandler? = null
        // Clamped to the range 1..100 by statisticHandler.
        private var statisticRatio: Int = 100

        private var version: Int = 0 // if version <= 0, version is apkVersion code
        private var apiEnv: Env = Env.RELEASE
        private var logHooker: Logger.LogHook? = null
        private var logLevel: LogLevel = LogLevel.LEVEL_ERROR
        private var areaCode: AreaCode = AreaCode.CN
        private var productId: String = ""
        private var areaHost: AreaHost? = null
        private var configDir: String = ""
        // This list object is passed straight to the controller, so later hardcodeConfigs calls
        // and appendHardcodeSource calls all add to the same list.
        private var localConfigs: MutableList<IHardcodeSources> =
            CopyOnWriteArrayList<IHardcodeSources>()
        // Asset names are turned into hardcoded sources when build runs.
        private var assetConfigs: Array<out String>? = null

        private var mIRetryPolicy: IRetryPolicy? = null

        private var exceptionHandler: ExceptionHandler? = null

        // Applied only when it differs from DEFAULT and default modules are set.
        private var configParser: ConfigParser = ConfigParser.DEFAULT
        private var defaultModule: Array<out Class<*>>? = null

        private var dataProviderFactory: EntityProvider.Factory<*> = EntityProvider.DEFALUT
        private var entityConverterFactory: EntityConverter.Factory =
            EntityConverterImpl.DEFAULT
        // Starts with EntitiesAdapterImpl.FACTORY. The list is handed to the controller as is, so
        // appendEntityAdapter and addAdapterFactory modify the same list.
        private var entityAdaptFactories: MutableList<EntityAdapter.Factory> =
            CopyOnWriteArrayList<EntityAdapter.Factory>().apply {
                add(EntitiesAdapterImpl.FACTORY)
            }
        private var fireUntilFetched: Boolean = false
        private var networkChangeUpdateSwitch: Boolean = false
        private var apkBuildInfo = ApkBuildInfo()
        private var httpClient: ICloudHttpClient = ICloudHttpClient.DEFAULT
        private var networkCallback: INetworkCallback = INetworkCallback.DEFAULT
        private var isGatewayUpdate: Boolean = false
        private var enableRandomTimeRequest: Boolean = false

        private var mProcessName: String = ""
        private var mAppName: String = ""

        // Leaves the current configParser unchanged.
        fun defaultConfigs(vararg clazz: Class<*>): Builder {
            defaultModule = clazz
            return this
        }

        // A null parser keeps the previous one. The classes replace any earlier defaultConfigs
        // call.
        fun defaultConfigs(configParser: ConfigParser? = null, vararg clazz: Class<*>): Builder {
            defaultModule = clazz
            configParser?.apply {
                this@Builder.configParser = this
            }
            return this
        }

        // Example: sampleRatio 0 becomes 1, 250 becomes 100, and 40 stays 40. @JvmOverloads gives
        // Java callers a one-argument form that uses 100.
        @JvmOverloads
        fun statisticHandler(
            statisticHandler: StatisticHandler,
            sampleRatio: Int = 100
        ): Builder {
            this.statisticHandler = statisticHandler
            this.statisticRatio = Math.min(Math.max(1, sampleRatio), 100)
            return this
        }


        // Builds the conditions passed as matchConditiones. It differs from buildCustomParams only
        // in pkgName, which comes from DeviceInfo.appName whatever setAppName was given.
        private fun buildCustomParames(
            apkBuildInfo: ApkBuildInfo,
            context: Context
        ): MatchConditions {
            val packageName = DeviceInfo(context)
            // A version set through setVersion above 0 wins. Otherwise the installed version code
            // is used.
            val version = if (version > 0) version else packageName.versionCode
            val processName =
                if (mProcessName.isEmpty()) (ProcessProperties.getProcessName(context)
                    ?: "") else mProcessName
            val appName = packageName.appName
            val romVersion = packageName.getRomVersion()
            // Example: region " cn " becomes pkgCode "CN", and adg 123456 becomes 3456. An empty
            // or null brand falls back to Build.BRAND.
            return MatchConditions(
                process = processName,
                pkgCode = apkBuildInfo.region.trim().toUpperCase(),
                pkgName = appName,
                pkgVersionCode = version,
                buildNo = apkBuildInfo.buildNo,
                channelId = apkBuildInfo.channelId,
                brand = if (apkBuildInfo.brand.isNullOrEmpty()) Build.BRAND else apkBuildInfo.brand,
                customVersion = romVersion,
                adg = apkBuildInfo.adg % 10000,
                customParams = apkBuildInfo.customParams.toMutableMap(),
            )
        }

        // Builds the main matchConditions. pkgName is the name given to setAppName, or the package
        // name when none was set. The other fields follow the same rules as buildCustomParames.
        private fun buildCustomParams(apkBuildInfo: ApkBuildInfo, context: Context): MatchConditions {
            val packageName = DeviceInfo(context)
            val version = if (version > 0) version else packageName.versionCode
            val processName = if (mProcessName.isEmpty()) ProcessProperties.getProcessName(context) ?: "" else mProcessName
            val appName = if (mAppName.isEmpty()) packageName.packageName else mAppName
            val romVersion = packageName.getRomVersion()
            return MatchConditions(
                process = processName,
                pkgCode = apkBuildInfo.region.trim().toUpperCase(),
                pkgName = appName,
                pkgVersionCode = version,
                buildNo = apkBuildInfo.buildNo,
                channelId = apkBuildInfo.channelId,
                brand = if (apkBuildInfo.brand.isNullOrEmpty()) Build.BRAND else apkBuildInfo.brand,
                customVersion = romVersion,
                adg = apkBuildInfo.adg % 10000,
                customParams = apkBuildInfo.customParams.toMutableMap(),
            )
        }

        fun addAdapterFactory(factory: EntityAdapter.Factory): Builder {
            entityAdaptFactories.add(factory)
            return this
        }

        // A debug environment raises the log level to verbose. A later logLevel call overrides
        // that.
        fun apiEnv(env: Env): Builder {
            this.apiEnv = env
            if (env.isDebug) logLevel(LogLevel.LEVEL_VERBOSE)
            return this
        }

        fun areaCode(areaCode: AreaCode): Builder {
            this.areaCode = areaCode
            return this
        }

        fun areaHost(areaHost: AreaHost): Builder {
            this.areaHost = areaHost
            return this
        }

        // Synchronized on this builder. A blank product id throws before any lookup. Reuse is
        // checked before any default host, asset source or logger is created.
        @kotlin.jvm.Synchronized
        fun build(ctx: Context): CloudConfigCtrl {
            if (productId.isBlank()) throw IllegalArgumentException("ensure you have set correct product id before use configs!")

            val context: Context = getStorageContext(ctx) ?: ctx

            //生成key,判断是否已经创建过对象
            val buildKey: BuildKey = apkBuildInfo.buildKey(productId)
            // A live instance is merged with this builder's settings and returned. A collected one
            // yields null and falls through, replacing the map entry below.
            var instance: CloudConfigCtrl? = ccMap[buildKey]?.get()
            if (instance != null) {
                mergeInstance(instance)
                return instance
            }
            // 初始化本地区域码的Host地址
            if (areaHost == null) {
                areaHost = if (apiEnv.isDebug) {
                    FixedAreaCodeHost(apiEnv.testUpdateUrl())
                } else areaCode.areaHost()
            }

            // Each source opens its asset only when sourceBytes is called and reads it fully. The
            // sources are appended to localConfigs on every build that reaches this point.
            assetConfigs?.let {
                val assetsSources = ArrayList<IHardcodeSources>(it.size)
                for (index in it.indices) {
                    val assetsSource = object : IHardcodeSources {
                        val assetCopy = it.get(index)
                        override fun sourceBytes(): ByteArray {
                            val open = context.assets.open(assetCopy)
                            val readAllBytes = open.readBytes()
                            open.close()
                            return readAllBytes
                        }
                    }
                    assetsSources.add(assetsSource)
                }
                localConfigs.addAll(assetsSources.toList())
            }

            // One logger per product id, with its tag derived from that id. It is attached to
            // LogUtils globally, and any log hook is applied to it.
            val logger: Logger = Logger(logLevel, "NearX.CloudConfig($productId)")
            logHooker?.apply {
                logger.logHook = this
            }
            LogUtils.attach(logger)
            //1. 创建控制者
            val control = CloudConfigCtrl(
                context = getStorageContext(context) ?: context,
                apiEnv = apiEnv,
                logger = logger,
                statisticRatio = statisticRatio,
                providerFactory = dataProviderFactory,
                entityConverterFactory = entityConverterFactory,
                adapterFactories = entityAdaptFactories,
                localConfigs = localConfigs,
                productId = productId,
                defaultConfigs = defaultModule?.let {
                    it.toList()
                } ?: CopyOnWriteArrayList(),
                configRootDir = configDir,
                matchConditions = buildCustomParams(apkBuildInfo, context),
                matchConditiones = buildCustomParames(apkBuildInfo, context),
                fireUntilFetched = fireUntilFetched,
                networkChangeUpdateSwitch = networkChangeUpdateSwitch,
                processName = mProcessName,
                isGatewayUpdate = isGatewayUpdate,
                enableRandomTimeRequest = enableRandomTimeRequest,
            )

            // Components must be registered before init, because cloudInit reads the area host,
            // the retry policy and the network callback.
            val statisticHandler =
                statisticHandler ?: DefaultStatisticHandler(context, logger)
            control.regComponent(StatisticHandler::class.java, statisticHandler)
            exceptionHandler?.let {
                control.regComponent(ExceptionHandler::class.java, it)
            }
            control.regComponent(ICloudHttpClient::class.java, httpClient)
            // Never null here, because the block above fills it in.
            control.regComponent(AreaHost::class.java, areaHost!!)
            control.regComponent(
                IRetryPolicy::class.java,
                mIRetryPolicy ?: DefaultRetryPolicy()
            )

            control.regComponent(INetworkCallback::class.java, networkCallback)

            // Custom parsers for default modules are registered before init, so the first
            // validation uses them.
            defaultModule?.takeIf { it.isNotEmpty() }?.apply {
                control.registerConfigParser(configParser, *this)
            }
            // init runs before the instance is put into ccMap. When build is called off the main
            // thread, the first update decision happens before another build can find this
            // instance.
            control.init()
            ccMap[buildKey] = WeakReference(control);
            return control
        }

        fun configDir(dir: String): Builder {
            this.configDir = dir
            return this
        }

        // Replaces any area host set earlier, and takes priority over areaCode during build.
        fun configUpdateUrl(url: String): Builder {
            this.areaHost = FixedAreaCodeHost(url)
            return this
        }

        fun convertFactory(factory: EntityConverter.Factory): Builder {
            this.entityConverterFactory = factory
            return this
        }

        fun enableRandomTimeRequest(enableRandomTimeRequest: Boolean): Builder {
            this.enableRandomTimeRequest = enableRandomTimeRequest
            return this
        }

        /*
        * EntityProvider 创建工厂类自定义
        * */
        fun entityProviderFactory(factory: EntityProvider.Factory<*>): Builder {
            this.dataProviderFactory = factory
            return this
        }

        fun exceptionHandler(exceptionHandler: ExceptionHandler): Builder {
            this.exceptionHandler = exceptionHandler
            return this
        }

        // Sets the executor on Scheduler, which init uses for its main-thread hand-off.
        fun executorService(executorService: ExecutorService): Builder {
            Scheduler.ioExecutor(executorService)
            return this
        }

        // Makes cloudInit wait for the first update attempt before it marks the controller
        // initialized.
        fun fireUntilFetched(): Builder {
            this.fireUntilFetched = true
            return this
        }

        // Adds to the same list that asset sources are appended to during build.
        fun hardcodeConfigs(vararg configs: IHardcodeSources): Builder {
            localConfigs.addAll(configs)
            return this
        }

        fun localAssetConfigs(vararg localConfigs: String): Builder {
            this.assetConfigs = localConfigs
            return this
        }

        fun logHook(hook: Logger.LogHook): Builder {
            this.logHooker = hook
            return this
        }

        fun logLevel(logLevel: LogLevel): Builder {
            this.logLevel = logLevel
            return this
        }

        fun networkCallback(networkCallback: INetworkCallback): Builder {
            this.networkCallback = networkCallback
            return this
        }

        fun productId(productId: String): Builder {
            this.productId = productId
            return this
        }

        fun setAppName(appName: String): Builder {
            mAppName = appName;
            return this
        }

        fun setBuildInfo(params: ApkBuildInfo): Builder {
            this.apkBuildInfo = params
            return this
        }

        fun setGatewayUpdate(): Builder {
            isGatewayUpdate = true
            return this
        }

        fun setHttpClient(client: ICloudHttpClient): Builder {
            this.httpClient = client
            return this
        }

        // The value is in seconds. Example: 30 stores 30000 ms in the companion var, which changes
        // the gateway interval for every controller.
        fun setIntervalTime(time : Int) : Builder {
            MIN_REQUEST_INTERVAL_GATEWAY = time * 1000
            LogUtils.d("CloudConfigCtrl","MIN_REQUEST_INTERVAL_GATEWAY is ${MIN_REQUEST_INTERVAL_GATEWAY/1000} seconds")
            return this
        }

        fun setVersion(version: Int) : Builder {
            this.version = version
            return this
        }

        fun setNetWorkChangeUpdate(): Builder {
            networkChangeUpdateSwitch = true
            return this
        }

        fun setProcessName(processName: String): Builder {
            mProcessName = processName;
            return this
        }

        fun setRetryPolicy(mIRetryPolicy: IRetryPolicy): Builder {
            this.mIRetryPolicy = mIRetryPolicy
            return this
        }

        // Reports each setting that differs from the running instance as an error log, but does
        // not replace it. Only the log hook is replaced. A non-default parser is registered again
        // for the default modules. appendDefaultConfigs may then force an update on the existing
        // instance.
        private fun mergeInstance(ccfit: CloudConfigCtrl) {

            if (apiEnv != ccfit.apiEnv) {
                ccfit.error("you have set different apiEnv with same cloudInstance[$productId], current env is ${ccfit.apiEnv}")
            }

            if (httpClient != ccfit.getComponent(ICloudHttpClient::class.java)) {
                ccfit.error("you have reset httpClient with cloudInstance[$productId]")
            }

            if (exceptionHandler != null && exceptionHandler != ccfit.getComponent(
                    ExceptionHandler::class.java
                )
            ) {
                ccfit.error("you have reset ExceptionHandler with cloudInstance[${productId}]")
            }
            if (statisticHandler != null && statisticHandler != ccfit.getComponent(
                    StatisticHandler::class.java
                )
            ) {
                ccfit.error("you have reset StatisticHandler with cloudInstance[$productId]")
            }
            if (mIRetryPolicy!=null&&mIRetryPolicy!=ccfit.getComponent(
                    IRetryPolicy::class.java
                )
            ) {
                ccfit.error("you have reset IRetryPolicy with cloudInstance[$productId]")
            }
            networkCallback?.let {
                if (it != ccfit.getComponent(
                        INetworkCallback::class.java
                    )
                ) {
                    ccfit.error("you have reset INetworkCallback with cloudInstance[$productId]")
                }
            }

            //比较dataProviderFactory,如果不一样则打印告警日志
            if (dataProviderFactory != ccfit.providerFactory) {
                ccfit.error("you have set different dataProviderFactory with same cloudInstance[$productId]..")
            }
            //比较entityConverterFactory,如果不一样则打印告警日志
            if (entityConverterFactory != ccfit.entityConverterFactory) {
                ccfit.error("you have set different entityConverterFactory with same cloudInstance[$productId]..")
            }
            //比较entityAdaptFactories,如果不一样则打印告警日志
            if (entityAdaptFactories != ccfit.adapterFactories) {
                ccfit.error("you have set different entityAdaptFactories with same cloudInstance[$productId]..")
            }
            if (logHooker != null) {
                //替换log回调
                ccfit.logger.logHook = logHooker!!
            }

            if (configParser != ConfigParser.DEFAULT) {
                val defaultModule = this.defaultModule
                if (defaultModule != null && defaultModule.isNotEmpty()) {
                    ccfit.registerConfigParser(configParser, *defaultModule)
                }
            }

            ccfit.appendDefaultConfigs(defaultModule)

            ccfit.logger.info("CloudConfig", "use cached cloudConfig Instance...", null)
        }


    }


    /**
     * Runs on the discrete-delay thread that innerForceUpdate created. It returns true for every
     * message, so the handler does no further processing of any of them.
     */
    class DispatchCallBack(private val configCtrl: CloudConfigCtrl) : Handler.Callback {

        override fun handleMessage(msg: Message): Boolean {
            // 1 equals CLOUD_HANDLER_WHAT_TAG. obj is the keyList that innerForceUpdate attached,
            // and it is cast back without a check.
            if (msg.what == 1) {
                val keyList: List<String> = msg.obj as List<String>
                configCtrl.dataCheckUpdate(keyList)
            }
            return true
        }
    }


}
