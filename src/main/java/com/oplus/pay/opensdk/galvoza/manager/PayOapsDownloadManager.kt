/*
 * Manages app downloads through a token-based market download API and relays their progress to an
 * H5 page hosted in a JsApiFragment's WebView. The API controller is created lazily and once per
 * process through DownloadManagerHolder, by the first call to setFragmentWithToken,
 * startDownLoadWithToken or queryBatchWithToken; pause and cancel need it to exist already. Status
 * changes reach the shared downloadIntercepter, are posted to the main thread and become an
 * updatePackageStatus(json) call on the page. The first change that reports 100 percent for a
 * package also uploads a tracking event built from the JSON cached when that download started.
 * Listener removal follows the lifecycle of the pages that registered, and the single fragment
 * reference is cleared when its activity is destroyed.
 */
package com.oplus.pay.opensdk.galvoza.manager

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import app.trace2.TraceHolder
import com.heytap.market.external.download.api.MarketDownloadInfo
import com.heytap.market.external.download.api.MarketDownloadRequest
import com.oplus.pay.opensdk.galvoza.statistic.TrackDataBean
import constant.BuConstant
import download.MarketDownloadApi
import download.MarketDownloadConfig
import downloadhelper.DownloadManagerHolder
import app.download2.DownloadController as DownloadApiImpl
import callback.InfoCallback
import callback.StatusCallback
import jsbridge.JsApiFragment
import logging.Logger2 as Logger
import util.meta.MetaDataReader
import org.json.JSONObject
import webview.WebContainerView
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

/**
 * 基于 token 的应用下载管理器，通过 WebView 通道向 H5 页面推送下载状态。
 */
object PayOapsDownloadManager {

    // ------------------------------------------------------------------ //
    //  Download API token 实例
    // ------------------------------------------------------------------ //
    @SuppressLint("StaticFieldLeak")
    private var mDownloadApiToken: MarketDownloadApi? = null

    // ------------------------------------------------------------------ //
    //  并发安全的缓存 & 去重集合（防止多线程竞态）
    // ------------------------------------------------------------------ //

    /** 下载完成追踪上报去重集合（key=packageName） */
    private val trackedCompletedDownloads = ConcurrentHashMap<String, Boolean>()

    /** Download API TrackData JSON 缓存（key=packageName，value=原始JSON字符串） */
    private val trackDataJsonMap = ConcurrentHashMap<String, String>()

    /**
     * JsApiFragment 引用，用于 WebView 通道回调。
     * 限制：仅保存一个 Fragment。
     */
    private var mFragment: JsApiFragment? = null

    /**
     * Pages (activities) whose listener is registered for a package. The listener object is
     * shared, so a package's listener is removed only when the last page that asked for it is
     * destroyed.
     */
    private val listenerOwners = HashMap<String, MutableSet<Any>>()

    /**
     * Shared status listener: the same object is added for every package, so removing it for a
     * package affects every page watching that package, which is why listenerOwners counts owners.
     * The callback is posted to the main looper before any WebView work.
     */
    private val downloadIntercepter: StatusCallback = StatusCallback { _, downloadInfo, _ ->
        Logger.i("PayOapsDownloadManager onChange $downloadInfo")
        Handler(Looper.getMainLooper()).post {
            dispatchDownloadChange(downloadInfo)
        }
    }

    /**
     * Receives the single-package query started by installStatusCallBackWithToken and pushes it to
     * the page on the main thread; unlike downloadIntercepter it never uploads a completion event.
     */
    private val callbackIntercepter: InfoCallback<MarketDownloadInfo> = InfoCallback<MarketDownloadInfo> { info ->
        Logger.i("PayOapsDownloadManager callbackIntercepter $info")
        Handler(Looper.getMainLooper()).post {
            pushDownloadCallbackToWeb(info)
        }
    }

    /**
     * Outcome handed to callers' onResult lambdas; SuccessWithData is produced only by batch
     * queries, with null entries already dropped.
     */
    sealed class Result {
        data class Success(val message: String = "Operation successful") : Result()
        data class Failure(val message: String) : Result()
        data class SuccessWithData(val data: Map<String, MarketDownloadInfo>?) : Result()
    }

    // ------------------------------------------------------------------ //
    //  setFragment / 初始化
    // ------------------------------------------------------------------ //

    /**
     * 关联 Fragment 与 WebView 通道，在未初始化时初始化下载 API，并注册监听。
     */
    fun setFragmentWithToken(fragment: JsApiFragment, packageName: String): Result {
        // The newest fragment replaces any earlier one, so all later pushes go to the most
        // recently attached page.
        mFragment = fragment
        Logger.i("PayOapsDownloadManager setFragmentWithToken called packageName $packageName")
        // fragment.activity is dereferenced here and again when registering, so the fragment must
        // be attached to an activity when this is called.
        if (mDownloadApiToken == null) {
            initDownloadApiWithToken(fragment.activity.applicationContext)
        }
        // Runs even when the API is unsupported; then no listener is added, but the page is still
        // recorded as an owner.
        registerListenerToken(packageName)
        return Result.Success()
    }

    // ------------------------------------------------------------------ //
    //  直装下载路径（token）
    // ------------------------------------------------------------------ //

    /**
     * 启动直装下载，由调用方持有 token。
     */
    fun startDownLoadWithToken(
        context: Context,
        packageName: String,
        token: String,
        trackDataJson: String?,
        onResult: (Result) -> Unit
    ) {
        Logger.i("PayOapsDownloadManager startDownLoadWithToken called with pkgName: $packageName")

        if (token.isBlank()) {
            onResult(Result.Failure("token is empty"))
            return
        }

        // Cached before the init and support checks so dispatchDownloadChange can find this
        // package's tracking data once it reaches 100 percent; a later call for the same package
        // overwrites it, and null is stored as an empty string.
        trackDataJsonMap[packageName] = trackDataJson ?: ""

        // Lazy creation on first use; initDownloadApiWithToken either returns Success or throws a
        // RuntimeException when DownloadManagerHolder was not initialized.
        if (mDownloadApiToken == null) {
            val initResult = initDownloadApiWithToken(context)
            if (initResult is Result.Failure) {
                onResult(initResult)
                return
            }
        }

        val api = mDownloadApiToken
        if (api == null) {
            onResult(Result.Failure("Token DownloadApi initialization failed."))
            return
        }
        if (!api.isSupported) {
            Logger.e("PayOapsDownloadManager Token DownloadApi does not support operations")
            onResult(Result.Failure("Token DownloadApi does not support operations"))
            return
        }

        // 新下载开始时清除完成缓存（允许重新下载的上报）
        trackedCompletedDownloads.remove(packageName)

        // Only the package name and token vary per call; the statistic module, channel and trace
        // fields are fixed.
        val request = MarketDownloadRequest(MarketDownloadRequest.Builder().apply {
            pkgName = packageName
            this.token = token
            statModule = "toolkit_zl"
            adChannel = BuConstant.AD_CHANNEL
            statTraceId = "trace_id_zl"
        })

        // The install result is only logged, and the Success below is sent as soon as the request
        // is handed off, so it means the request was submitted, not that the download started.
        api.installDownload(request) { result ->
            val code = result?.code ?: -1
            val message = result?.message
            Logger.i(
                "PayOapsDownloadManager startDownLoadWithToken callback code:$code message:" +
                    (message ?: "unknown error")
            )
        }
        Logger.i("PayOapsDownloadManager start download with token")
        onResult(Result.Success())
    }

    /**
     * Builds the config from the host app's manifest meta-data, with progress notification
     * thresholds of 1 percent, 100 KB (1024 * 100 = 102400 bytes) and a time interval of 100.
     */
    private fun initDownloadApiWithToken(ctx: Context): Result {
        val appContext = ctx.applicationContext
        Logger.i("PayOapsDownloadManager Initializing Token DownloadApi")
        val config = MarketDownloadConfig(MarketDownloadConfig.Builder().apply {
            context = appContext
            enterId = MetaDataReader.readMetaData(appContext, appContext.packageName, "CodeOAPS").toString()
            secret = MetaDataReader.readMetaData(appContext, appContext.packageName, "SecretOAPS").toString()
            notifyIntervalPercent = 1f
            notifyIntervalSize = 1024 * 100L
            notifyIntervalTime = 100L
        })
        // 双重检查加锁，全局只创建一个下载管理实例
        var downloadApi: DownloadApiImpl? = DownloadManagerHolder.instance
        if (downloadApi == null) {
            synchronized(DownloadManagerHolder.lock) {
                downloadApi = DownloadManagerHolder.instance
                if (downloadApi == null) {
                    val created = DownloadApiImpl(config)
                    downloadApi = created
                    // The initialized flag is checked after the controller is built but before it
                    // is published, so on failure DownloadManagerHolder.instance stays null and
                    // the next call tries again.
                    if (!DownloadManagerHolder.initialized) {
                        throw RuntimeException("must invoke MarketDownloadManagerHelper.init() when application.onCreate(), or set foregroundChecker to MarketDownloadConfig when getMarketDownloadManager()")
                    }
                    DownloadManagerHolder.instance = created
                    config.toString()
                }
            }
        }
        // Every caller ends up with the holder's process-wide instance, whether it was created
        // here or earlier.
        mDownloadApiToken = downloadApi
        return Result.Success()
    }

    // ------------------------------------------------------------------ //
    //  暂停 / 取消下载（token）
    // ------------------------------------------------------------------ //

    fun pauseDownloadWithToken(pkgName: String, token: String, onResult: (Result) -> Unit) {
        Logger.i("PayOapsDownloadManager pauseDownloadWithToken called with pkgName: $pkgName")

        if (token.isBlank()) {
            onResult(Result.Failure("token is empty"))
            return
        }

        // Unlike start and batch query, pause does not initialize the API, so it fails until one
        // of the initializing calls has run.
        val api = mDownloadApiToken
        if (api == null) {
            Logger.e("PayOapsDownloadManager Token DownloadApi is not initialized. Please start a token download task first.")
            onResult(Result.Failure("Token DownloadApi is not initialized. Please start a token download task first."))
            return
        }

        val request = MarketDownloadRequest(MarketDownloadRequest.Builder().apply {
            this.pkgName = pkgName
            this.token = token
        })

        api.pauseDownload(request) { result ->
            val code = result?.code ?: -1
            val message = result?.message ?: "unknown error"
            Logger.i("PayOapsDownloadManager pauseDownloadWithToken callback code:$code message:$message")
            // 200 is the only success code; anything else, including the -1 used when the result
            // is null, becomes a Failure carrying code and message.
            if (code == 200) {
                onResult(Result.Success())
            } else {
                val errorMessage = "Pause token download failed, code:$code message:$message"
                Logger.e("PayOapsDownloadManager $errorMessage")
                onResult(Result.Failure(errorMessage))
            }
        }
    }

    fun cancelDownloadWithToken(pkgName: String, token: String, onResult: (Result) -> Unit) {
        Logger.i("PayOapsDownloadManager cancelDownloadWithToken called with pkgName: $pkgName")

        if (token.isBlank()) {
            onResult(Result.Failure("token is empty"))
            return
        }

        val api = mDownloadApiToken
        if (api == null) {
            Logger.e("PayOapsDownloadManager Token DownloadApi is not initialized. Please start a token download task first.")
            onResult(Result.Failure("Token DownloadApi is not initialized. Please start a token download task first."))
            return
        }

        val cancelRequest = MarketDownloadRequest(MarketDownloadRequest.Builder().apply {
            this.pkgName = pkgName
            this.token = token
        })
        // Same checks and success rule as pause: a blank token or missing API fails at once, and
        // only code 200 counts as success.
        api.cancelDownload(cancelRequest) { result ->
            val code = result?.code ?: -1
            val message = result?.message ?: "unknown error"
            Logger.i("PayOapsDownloadManager cancelDownloadWithToken callback code:$code message:$message")
            if (code == 200) {
                // Clearing the completion flag lets a later download of the same package upload
                // its finish event again.
                trackedCompletedDownloads.remove(pkgName)
                onResult(Result.Success())
            } else {
                val errorMessage = "Cancel token download failed, code:$code message:$message"
                Logger.e("PayOapsDownloadManager $errorMessage")
                onResult(Result.Failure(errorMessage))
            }
        }
    }

    // ------------------------------------------------------------------ //
    //  注册 / 注销监听（token）
    // ------------------------------------------------------------------ //

    private fun registerListenerToken(packageName: String) {
        Logger.i("PayOapsDownloadManager registerListenerToken")

        // The listener is added only when the API exists and is supported, yet the owner is
        // recorded regardless.
        mDownloadApiToken?.let {
            if (it.isSupported) {
                Logger.i("PayOapsDownloadManager registerListenerToken download callback")
                it.addDownloadListener(packageName, downloadIntercepter)
            }
        }
        addAutoUnregisterOnDestroy(packageName)
    }

    /**
     * Activity 销毁时自动注销监听并释放 Fragment 引用。
     */
    private fun addAutoUnregisterOnDestroy(packageName: String) {
        // Without an attached fragment no owner or observer is recorded, so a listener added by
        // registerListenerToken is not removed automatically.
        val activityContext = mFragment?.activity ?: return
        synchronized(listenerOwners) {
            // Owners form a set per package: if pages A and B register one package, destroying A
            // leaves {B} and the listener stays; destroying B empties the set and triggers
            // unregisterListener. Each call also adds another lifecycle observer.
            listenerOwners.getOrPut(packageName) { HashSet() }.add(activityContext)
        }
        activityContext.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                // Another live page that registered the same package keeps the shared listener.
                val lastOwner = synchronized(listenerOwners) {
                    // remove returns false if this activity was already removed, so a second
                    // observer from a repeated registration cannot report lastOwner twice; the
                    // emptied set stays in the map.
                    listenerOwners[packageName]?.let { it.remove(activityContext) && it.isEmpty() } == true
                }
                if (lastOwner) {
                    unregisterListener(packageName)
                }
                // Clearing the reference makes later pushes return at the null check instead of
                // evaluating JS on a destroyed page; a newer page's reference is kept.
                if (mFragment?.activity === activityContext) {
                    mFragment = null
                }
            }
        })
    }

    /**
     * Removes only downloadIntercepter for this one package; owner bookkeeping is done by the
     * caller.
     */
    private fun unregisterListener(packageName: String) {
        Logger.i("PayOapsDownloadManager unregisterListener called")

        mDownloadApiToken?.let {
            it.removeDownloadListener(packageName, downloadIntercepter)
        }
    }

    // ------------------------------------------------------------------ //
    //  安装状态回调（token）
    // ------------------------------------------------------------------ //

    fun installStatusCallBackWithToken(packageName: String) {
        // Adds the shared listener without recording an owner in listenerOwners, then queries the
        // current info so the page receives an immediate status through callbackIntercepter.
        mDownloadApiToken?.let {
            if (it.isSupported) {
                Logger.i("PayOapsDownloadManager installStatusCallBackWithToken called")
                mDownloadApiToken?.addDownloadListener(packageName, downloadIntercepter)
                mDownloadApiToken?.queryDownloadInfo(packageName, callbackIntercepter)
            }
        }
    }

    // ------------------------------------------------------------------ //
    //  查询下载（token）
    // ------------------------------------------------------------------ //

    fun queryBatchWithToken(
        context: Context,
        pkgNameList: List<String>?,
        onResult: (Result) -> Unit
    ) {
        // A null list is logged as size 0 and passed on unchanged to queryDownloadInfos.
        Logger.i("PayOapsDownloadManager queryBatchWithToken called, list size: ${pkgNameList?.size ?: 0}")

        if (mDownloadApiToken == null) {
            val initResult = initDownloadApiWithToken(context)
            if (initResult is Result.Failure) {
                onResult(initResult)
                return
            }
        }

        val api = mDownloadApiToken
        if (api == null) {
            onResult(Result.Failure("Token DownloadApi initialization failed."))
            return
        }
        if (!api.isSupported) {
            Logger.e("PayOapsDownloadManager Token DownloadApi does not support operations")
            onResult(Result.Failure("Token DownloadApi does not support operations"))
            return
        }

        // The query callback may arrive on any thread; queryBatchCallback moves delivery to the
        // main thread.
        api.queryDownloadInfos(pkgNameList) { downloadInfoMap ->
            queryBatchCallback(onResult, downloadInfoMap)
        }
    }

    /**
     * 在主线程投递批量查询结果。
     *
     * @param onResult       结果回调
     * @param downloadInfoMap 批量查询下载信息结果
     */
    private fun queryBatchCallback(
        onResult: (Result) -> Unit,
        downloadInfoMap: Map<String, MarketDownloadInfo?>?
    ) {
        // Posting to the main looper means onResult runs on the UI thread, after the current
        // main-thread work finishes.
        Handler(Looper.getMainLooper()).post {
            deliverBatchResult(onResult, downloadInfoMap)
        }
    }

    private fun deliverBatchResult(
        onResult: (Result) -> Unit,
        downloadInfoMap: Map<String, MarketDownloadInfo?>?
    ) {
        // Null values are dropped and a null map becomes empty: {"a" to info, "b" to null} yields
        // {"a" to info}, so onResult always gets SuccessWithData with a non-null map.
        val map = downloadInfoMap
            ?.mapNotNull { (key, value) -> value?.let { key to it } }
            ?.toMap()
            ?: emptyMap()
        Logger.i("PayOapsDownloadManager queryBatchWithToken callback, downloadInfoMap: $downloadInfoMap, map: $map")
        onResult(Result.SuccessWithData(map))
    }

    // ------------------------------------------------------------------ //
    //  WebView 回调
    // ------------------------------------------------------------------ //

    /**
     * 通过 WebView 通道将 download token 下载状态推送给 H5 页面。
     */
    private fun pushDownloadCallbackToWeb(info: MarketDownloadInfo?) {
        // Returns when there is no fragment or its WebView is not attached to a window; the update
        // is dropped, not queued.
        val view: WebContainerView? = mFragment?.webView ?: return
        if (view?.webView?.isAttachedToWindow != true) {
            return
        }

        // status falls back to -1 when info or its status is null; with org.json, putting a null
        // value removes the key, so other missing fields are left out of the object.
        val jsonArray = JSONObject().apply {
            put("packageName", info?.pkgName)
            put("status", info?.downloadStatus?.code ?: -1)
            put("percent", info?.percent)
            put("totalLength", info?.totalLength)
            put("speed", info?.speed)
            put("errorCode", info?.failedCode)
        }

        Logger.i("JSMethodConst, callbackIntercepter result json is: $jsonArray")
        mFragment?.webView?.let {
            // The JSONObject's string form is inlined as the argument, so the page receives a JS
            // object literal.
            it.evaluateJs("updatePackageStatus($jsonArray)")
        }
    }

    /**
     * 通过 WebView 通道推送下载变化，包含应用下载追踪上报。
     */
    private fun dispatchDownloadChange(info: MarketDownloadInfo?) {
        val view: WebContainerView? = mFragment?.webView ?: return
        if (view?.webView?.isAttachedToWindow != true) {
            return
        }

        val jsonArray = JSONObject().apply {
            put("packageName", info?.pkgName)
            put("status", info?.downloadStatus?.code ?: -1)
            put("percent", info?.percent)
            put("totalLength", info?.totalLength)
            put("speed", info?.speed)
            put("errorCode", info?.failedCode)
        }

        Logger.i("JSMethodConst, onChange result json is: $jsonArray")
        // putIfAbsent returns null only for the first caller, so the finish event is uploaded once
        // per package until startDownLoadWithToken or a successful cancel clears the flag; percent
        // must equal 100f exactly.
        if (info != null && info.percent == 100f && trackedCompletedDownloads.putIfAbsent(info.pkgName, true) == null) {
            // This is the host app's package name, not the downloaded package, which is reported
            // in the JSON pushed to the page.
            val packageName = mFragment?.activity?.packageName ?: ""
            val downloadTrackData = trackDataJsonMap[info.pkgName]
            // Each tracking field falls back to an empty string when fromJson yields null or the
            // field is missing.
            val parsedDownloadTrackData = TrackDataBean.fromJson(downloadTrackData)
            val stRequestId = parsedDownloadTrackData?.stRequestId ?: ""
            val taskId = parsedDownloadTrackData?.taskId ?: ""
            val traceId = parsedDownloadTrackData?.traceId ?: ""
            val appId = parsedDownloadTrackData?.appId ?: ""
            val taskType = parsedDownloadTrackData?.taskType ?: ""
            val arguments = hashMapOf(
                "method_id" to "event_id_ad_app_download_finish",
                "categoryId" to "2015103",
                "log_tag" to "2015103",
                "sdkType" to "_GalvoZa",
                "event_id" to "ad_app_download_finish",
                "st_request_id" to stRequestId,
                "task_id" to taskId,
                "trace_id" to traceId,
                "app_id" to appId,
                "task_type" to taskType,
                "packageName" to packageName
            )
            // The upload is skipped when autoTrace is null; the arguments are passed as a
            // read-only view.
            TraceHolder.autoTrace?.upload(Collections.unmodifiableMap(arguments))
        }
        // The page is updated after any tracking upload, the same way pushDownloadCallbackToWeb
        // does, using the fragment reference read again here.
        mFragment?.webView?.let {
            it.evaluateJs("updatePackageStatus($jsonArray)")
        }
    }
}
