/*
 * Routes a payment web request to one of three places: an in-app web container activity, an
 * external app opened through a deep link, or a plugin dialog, with trace events emitted at each
 * stage. startWebContainer picks a fragment/activity pair from URL query flags and makes sure the
 * URL carries a request_id. It then fills a WebConfigFetcher with headers, extras and interceptors
 * and branches: non-HTTP URIs go out as ACTION_VIEW unless the target package is blacklisted,
 * while HTTP URLs must pass the host whitelist before an explicit Intent is started.
 * startPluginWebContainer runs the same config and whitelist steps but generates its own trace id
 * and hands a Bundle to PluginDialogCallback instead of starting an activity. Before launching,
 * both turn the listener and the interceptor list into integer codes through RequestCodeRegistry
 * and pass only those codes on. buildUserAgent stands apart and extends the WebView's user agent
 * with SDK header fields.
 */
package app.webcontainer

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import app.trace2.TraceHolder
import ma.PageListener
import pagelistener.PageListenerRegistry as RequestCodeRegistry
import app.log.DebugLog
import oa.Item
import logging.Logger
import app.trace3.TraceManager
import resources2.StringResources
import util.meta.MetaDataReader
import app.sdkutil.SdkLog
import app.session.SessionCache
import app.track.util.TrackUtils
import app.trace.ResultStatus
import app.trace.TraceEvent
import app.trace.TraceRecorder
import compat.EntityParser
import app.web.util.WebContainerUtils
import app.webutil.ContextProvider
import routing.UrlChecker
import webview.WebContainerView
import com.nearme.game_sdk_pluginagent.AppCompatPluginActivity
import com.oplus.pay.opensdk.web.ui.PayLandscapeRightFragment
import com.oplus.pay.opensdk.web.ui.PaySdkWebActivity
import com.oplus.pay.opensdk.web.ui.PayWebContainerFragment
import com.oplus.pay.opensdk.web.ui.PayWebLandscapeActivity
import com.oplus.pay.opensdk.web.ui.PayWebToolbarActivity
import com.oplus.pay.opensdk.web.ui.PayWebToolbarFragment
import com.oplus.pay.opensdk.web.ui.half.PayHalfWebContainerFragment
import com.oplus.pay.opensdk.web.ui.half.PaySdkTransparentWebActivity
import com.oplus.web.container.webview.core.WebConfigFetcher
import com.oplus.web.container.webview.core.WebContainerActivity
import com.oplus.web.container.webview.core.WebContainerFragment
import java.lang.ref.SoftReference
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Collections
import java.util.UUID
import platform.PlatformApiProvider2
import reflect.IdentityProvider
import trace.ResultStatus as BizResult
import trace.CallRoute
import trace.TraceCode as CodeModule
import trace.ContainerStage
import trace.TraceIdCache
import vip.clientinfo.ClientInfoInterceptor
import vip.clientinfo.ExtraParamsInterceptor
import vip.clientinfo.WebViewConfigInterceptor

object WebContainerRouter {
    /**
     * Reads two JSAPI version values through MetaDataReader, keyed by the app package, then adds
     * fixed headers and both version headers to the WebView's current user agent. A missing
     * version value becomes an empty header value. The result is the builder's content as a
     * string.
     */
    @JvmStatic
    fun buildUserAgent(context: Context?, view: WebContainerView?): String {
        val tvNumber = MetaDataReader.readMetaData(
            context?.applicationContext,
            context?.applicationContext?.packageName,
            "com.oplus.pay.opensdk.galvoza.JSAPI_VERSION"
        )
        val webTvNumber = MetaDataReader.readMetaData(
            context?.applicationContext,
            context?.applicationContext?.packageName,
            "com.oplus.pay.opensdk.web.cashier.JSAPI_VERSION"
        )
        // With no view or no WebView this is null, and EntityParser receives null as the base user
        // agent.
        val currentUserAgent = view?.webView?.settings?.userAgentString
        // A null context fails here with RuntimeException, but only after both MetaDataReader
        // calls have already run with null arguments.
        if (context == null) {
            throw RuntimeException("WebContainerUaBuilder context should not be null!")
        }
        val uaBuilder = EntityParser(context, currentUserAgent, 3)
        uaBuilder.withSsoDeviceHeader()
        uaBuilder.addHeader("PlatformIdentify", "1")
        uaBuilder.addHeader("paySDKVersion", "30605")
        uaBuilder.addHeader("galvoZaJsApiVersion", tvNumber ?: "")
        uaBuilder.addHeader("paySdkJsApiVersion", webTvNumber ?: "")
        val buildUserAgent = uaBuilder.content.toString()
        DebugLog.debug("WebContainerRouter", "ua: ${buildUserAgent}")
        return buildUserAgent
    }

    /**
     * Returns nothing; outcomes show only through trace uploads, toasts and the started activity.
     * Callers must not pass null for ignoreCheckHost, because it is dereferenced with !! when the
     * extras are built.
     */
    @JvmStatic
    fun startWebContainer(
        activity: Activity,
        countryCode: String,
        url: String,
        clientInfo: String?,
        listener: PageListener?,
        key: String?,
        value: String?,
        traceId: String? = null, // 如果 URL 中没有 request_id，则作为 request_id 追加
        ignoreCheckHost: Boolean? = false,
        generalExtParams: HashMap<*, *>? = null,
        userAgent: HashMap<*, *>? = null,
        isPopup: Boolean? = null,
        urlExtralQueryParams: HashMap<*, *>? = null,
        vararg interceptorList: Item
    ) {
        // 缓存插件侧的请求信息
        PluginRegistry.putValue(key, value)
        // Receives the caller's raw traceId, not the fallback id computed later for finalTraceId.
        PluginRegistry.putValueCopyKey(key, traceId)

        val targets: Pair<Class<out WebContainerFragment>, Class<out WebContainerActivity?>> =
            try {
                // 解析URL参数以选择正确的Fragment和Activity
                val targetUri = Uri.parse(url)
                // The order of the when branches sets precedence: thirdPart=true beats isPopup,
                // which beats scenetype=half. For example, ...?scenetype=half&thirdPart=true
                // selects the toolbar pair. Any other URL, and any parse exception, yields the
                // default container pair.
                val isMsbToolbarUrl = targetUri.getQueryParameter("thirdPart") == "true"
                val scenetype = targetUri.getQueryParameter("scenetype")
                when {
                    isMsbToolbarUrl -> PayWebToolbarFragment::class.java to PayWebToolbarActivity::class.java
                    isPopup == true -> PayLandscapeRightFragment::class.java to PayWebLandscapeActivity::class.java
                    scenetype == "half" -> PayHalfWebContainerFragment::class.java to PaySdkTransparentWebActivity::class.java
                    else -> PayWebContainerFragment::class.java to PaySdkWebActivity::class.java
                }
            } catch (ex: Exception) {
                SdkLog.error("URL parse error: ${ex.message}")
                PayWebContainerFragment::class.java to PaySdkWebActivity::class.java
            }

        // [TRACE]PARAM_INIT_DONE:参数初始化完成
        PlatformApiProvider2.traceBuildRouter(
            ContainerStage.CONTAINER_PARAM_INIT.code,
            CallRoute.GALVOZA_CALL_CONTAINER_SDK.value,
            BizResult.SUCCESS.value,
            ContainerStage.CONTAINER_PARAM_INIT.desc
        )

        // 记录 调用 webview 容器 trace
        val callWebviewTrace = hashMapOf(
            "method_id" to "event_id_call_webview",
            "categoryId" to "2015103"
        )
        // Together with the two initial entries this forms a fixed event; only packageName varies
        // between calls.
        callWebviewTrace["log_tag"] = "2015103"
        callWebviewTrace["event_id"] = "call_webview"
        callWebviewTrace["sdkType"] = "_GalvoZa"
        callWebviewTrace["trace_id"] = ""
        callWebviewTrace["packageName"] = activity.packageName
        callWebviewTrace["request_id"] = ""
        TraceHolder.autoTrace?.upload(Collections.unmodifiableMap(callWebviewTrace))

        // A caller-supplied traceId is used even when empty; only null triggers
        // TraceIdCache.createTraceId.
        val finalTraceId = traceId
            ?: TraceIdCache.createTraceId(activity.applicationContext, 6, null)

        val finalUrl = runCatching {
            val parsedUri = Uri.parse(url)
            val currentRequestId = parsedUri.getQueryParameter("request_id")
            if (!currentRequestId.isNullOrEmpty()) {
                url
            } else {
                val resultUrl = parsedUri.buildUpon()
                    .appendQueryParameter("request_id", finalTraceId)
                    .build().toString()
                resultUrl
            }
        }.getOrDefault(url)

        // 记录 注入 trace_id 到 URL trace
        val bizCode = CodeModule.CODE_00_001_0012
        // This event is uploaded with SUCCESS whether or not the step above actually appended a
        // request_id.
        val injectTrace = hashMapOf(
            "method_id" to "event_id_url_inject_trace_id",
            "categoryId" to "2015103"
        )
        injectTrace["log_tag"] = "2015103"
        injectTrace["sdkType"] = "_GalvoZa"
        injectTrace["event_id"] = "event_id_url_inject_trace_id"
        injectTrace["bizNode"] = CallRoute.BIZ_CALL_GALVOZA_SDK.value
        injectTrace["bizCode"] = bizCode.code
        injectTrace["bizResult"] = BizResult.SUCCESS.value
        injectTrace["bizErrorMsg"] = bizCode.desc ?: ""
        TraceHolder.autoTrace?.upload(Collections.unmodifiableMap(injectTrace))

        // [TRACE]PARAM_INIT_DONE: 参数初始化完成
        PlatformApiProvider2.traceBuildRouter(
            ContainerStage.CONTAINER_PARAM_INIT.code,
            CallRoute.GALVOZA_CALL_CONTAINER_SDK.value,
            BizResult.SUCCESS.value,
            ContainerStage.CONTAINER_PARAM_INIT.desc
        )

        // This object carries the state for the rest of the method: targetUri, countryCode and
        // extraParam are read back for each later trace event and for the launch.
        val configBuilder = WebConfigFetcher()
        configBuilder.targetUri = Uri.parse(finalUrl)
        // The extras Bundle is later placed in the intent as the $web_container_ext_bundle extra,
        // so every value put here reaches the container through that one extra.
        configBuilder.extras.putBoolean("\$web_container_ignore_check_host", ignoreCheckHost!!)
        configBuilder.activityClass = targets.second
        configBuilder.fragmentClass = targets.first
        configBuilder.countryCode = countryCode
        configBuilder.extraParam = finalTraceId
        // Both maps are stored as Serializable values; a null map is stored as null.
        configBuilder.extras.putSerializable("\$web_container_fragment_headers", userAgent)
        configBuilder.extras.putSerializable("GeneralExtParamKey", generalExtParams)
        // Interceptors are added in a fixed order: client info, extra query parameters, WebView
        // config, then the caller's vararg items in the order given.
        configBuilder.addInterceptor(ClientInfoInterceptor(clientInfo))
        configBuilder.addInterceptor(ExtraParamsInterceptor(urlExtralQueryParams))
        configBuilder.addInterceptor(
            WebViewConfigInterceptor(
                ignoreCheckHost,
                countryCode,
                clientInfo,
                key,
                value,
                generalExtParams,
                userAgent,
                listener,
            )
        )
        // containerType holds the listener so that the HTTP branch can turn it into an integer
        // request code with RequestCodeRegistry.codeFor.
        configBuilder.containerType = listener

        interceptorList.forEach { configBuilder.addInterceptor(it) }

        // [TRACE]CONTAINER_START_COMPLETE: 容器启动阶段完成
        PlatformApiProvider2.traceContainerReady(
            ContainerStage.CONTAINER_START_COMPLETE.code,
            CallRoute.GALVOZA_CALL_CONTAINER_SDK.value,
            BizResult.SUCCESS.value,
            ContainerStage.CONTAINER_START_COMPLETE.desc
        )

        // ================TRACE 埋点：CONTAINER_START================
        TraceRecorder.record(
            TraceEvent.CONTAINER_START,
            ResultStatus.SUCCESS,
            ""
        )

        ContextProvider.bind(activity)

        // Runs before the isWhiteHost and isPkgInBlacklist checks below.
        configBuilder.fetchDomainWhitelist()

        // 处理最终 URI
        configBuilder.targetUri?.let { finalUri ->
            // 上报进入 WebView 容器 event
            TraceManager.upload(
                WebContainerUtils.buildPayWebEnterEvent(
                    configBuilder.countryCode, configBuilder.extraParam, "false"
                )
            )

            // 判断URL类型：HTTP/HTTPS 走 WebView，其他走 DeepLink
            if (!UrlChecker.isHttpUrl(finalUri.toString())) {
                // Any URI that UrlChecker does not accept as HTTP leaves the web container and is
                // handed to the system as an ACTION_VIEW intent.
                ContextProvider.bind(activity)
                val intentStartUri =
                    Intent(Intent.ACTION_VIEW, finalUri)
                try {
                    TraceManager.upload(
                        WebContainerUtils.buildStartDeeplinkEvent(
                            configBuilder.countryCode, configBuilder.extraParam, finalUri.toString()
                        )
                    )

                    // The target package is resolved from the URI string. When the intent has no
                    // data, packageName is null and the blacklist check receives null.
                    val packageName =
                        intentStartUri.data?.let { ContextProvider.resolve(activity, it.toString()) }
                    // FLAG_ACTIVITY_NEW_TASK starts the external app in its own task rather than
                    // on top of the caller's back stack.
                    intentStartUri.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

                    val isInBlackPack = WebContainerUtils.isPkgInBlacklist(packageName)
                    Logger.logMessage("WebContainerRouter", "hitBlackPkg:" + isInBlackPack)
                    TraceManager.upload(
                        WebContainerUtils.buildBlackListResultEvent(
                            configBuilder.countryCode,
                            configBuilder.extraParam,
                            packageName,
                            "$isInBlackPack"
                        )
                    )

                    // Only a target outside the blacklist is opened. A blacklisted one gets the
                    // same warning toast used for whitelist failures, and nothing is launched.
                    if (!isInBlackPack) {
                        activity.startActivity(intentStartUri)
                    } else {
                        Toast.makeText(
                            activity,
                            StringResources.web_container_sdk_engine_link_warn_v2,
                            Toast.LENGTH_LONG
                        )
                            .show() // 跳转的应用在黑名单内，则不打开并提示
                    }
                } catch (e: Throwable) {
                    // Catching Throwable keeps failures such as ActivityNotFoundException, raised
                    // when no app handles the URI, from reaching the caller; they are only logged.
                    Logger.exception("WebContainerRouter", "startDeepLink failed!", e)
                }
            } else {
                ContextProvider.bind(activity)
                // This finalUrl shadows the outer one and is read back from
                // configBuilder.targetUri rather than reused.
                val finalUrl = finalUri.toString()

                // ================TRACE 埋点：START_URL================
                TraceRecorder.record(
                    TraceEvent.START_URL,
                    ResultStatus.SUCCESS,
                    finalUrl
                )

                TraceManager.upload(
                    WebContainerUtils.buildStartUrlEvent(
                        configBuilder.countryCode, configBuilder.extraParam, finalUrl
                    )
                )

                // 判断是否是http/https的url，先进行url白名单校验
                if (UrlChecker.isHttpUrl(finalUrl)) {
                    // ================TRACE 埋点：WHITELIST_CHECK================
                    TraceRecorder.recordDetail(
                        TraceEvent.WHITELIST_CHECK,
                        ResultStatus.SUCCESS,
                        ""
                    )

                    // The whitelist result is uploaded before the branch, so both a pass and a
                    // fail are reported.
                    val whiteListHost = WebContainerUtils.isWhiteHost(finalUrl)
                    TraceManager.upload(
                        WebContainerUtils.buildWhiteListResultEvent(
                            configBuilder.countryCode, configBuilder.extraParam, "$whiteListHost"
                        )
                    )
                    val urlBaseItem = finalUrl.indexOf("?")
                    val urlBase = if (urlBaseItem != -1) finalUrl.substring(0, urlBaseItem) else finalUrl
                    if (!whiteListHost) {
                        // ================TRACE 埋点：WHITELIST_FAIL================
                        TraceRecorder.recordDetail(
                            TraceEvent.WHITELIST_FAIL,
                            ResultStatus.ERROR,
                            "url not in white list: $urlBase"
                        )

                        TrackUtils.reportWhitelistResult(activity.packageName, "fail：url not in white list", urlBase)
                        Toast.makeText(
                            activity,
                            StringResources.web_container_sdk_engine_link_warn_v2,
                            Toast.LENGTH_LONG
                        ).show()
                        // return@let leaves only the let block. No activity is started, but the
                        // method still reaches the closing debug log.
                        return@let
                    } else {
                        // ================TRACE 埋点：WHITELIST_PASS================
                        TraceRecorder.recordDetail(
                            TraceEvent.WHITELIST_PASS,
                            ResultStatus.SUCCESS,
                            ""
                        )

                        TrackUtils.reportWhitelistResult(activity.packageName, "success", urlBase)
                    }
                }

                // 选择 Activity 和 Fragment 类
                var getFragment = configBuilder.fragmentClass
                // A missing fragment class falls back to WebContainerFragment and is written back,
                // because the intent reads configBuilder.fragmentClass. The activity fallback
                // stays local, since only activityClass is used to build the intent.
                if (getFragment == null) {
                    getFragment = WebContainerFragment::class.java
                    configBuilder.fragmentClass = getFragment
                }
                var activityClass = configBuilder.activityClass
                if (activityClass == null) {
                    activityClass = WebContainerActivity::class.java
                }

                // ================TRACE 埋点：GET_FRAGMENT_ACTIVITY================
                TraceRecorder.record(
                    TraceEvent.GET_FRAGMENT_ACTIVITY,
                    ResultStatus.SUCCESS,
                    "fragment=${getFragment!!.simpleName}, activity=${activityClass!!.simpleName}"
                )

                TraceManager.upload(
                    WebContainerUtils.buildFragmentActivityEvent(
                        configBuilder.countryCode,
                        configBuilder.extraParam,
                        configBuilder.fragmentClass?.simpleName,
                        activityClass.simpleName
                    )
                )

                // The listener never goes into the intent; only this code does, under
                // $web_container_request_code.
                val callbackId = RequestCodeRegistry.codeFor(configBuilder.containerType)

                // 注册拦截器到Registry，获取interceptorId用于传递给容器
                val interceptors = configBuilder.interceptors
                // 0 means no interceptors. Otherwise the list is stored in interceptorLists under
                // the id returned by codeForInterceptors, and only that id is passed to the
                // container.
                val interceptorId = if (interceptors.isNullOrEmpty()) {
                    0
                } else {
                    val registeredId = RequestCodeRegistry.codeForInterceptors(interceptors)
                    RequestCodeRegistry.interceptorLists.put(registeredId, interceptors)
                    registeredId
                }

                val intent =
                    Intent(activity, activityClass)
                        .putExtra("\$web_container_uri", configBuilder.targetUri)
                        .putExtra("\$web_container_fragment", configBuilder.fragmentClass)
                        .putExtra("\$web_container_ext_bundle", configBuilder.extras)
                        .putExtra("\$web_container_request_code", callbackId)
                        .putExtra("\$web_container_interceptor_request_code", interceptorId)
                        .addFlags(0)

                // ================TRACE 埋点：START_ACTIVITY================
                TraceRecorder.record(
                    TraceEvent.START_ACTIVITY,
                    ResultStatus.SUCCESS,
                    ""
                )

                // Unlike the deep-link branch, exceptions from this startActivity are not caught
                // and reach the caller.
                activity.startActivity(intent)
            }
        } ?: run {
            // Reached only when targetUri is null, because both branches of the let block end in
            // Unit. In that case only an empty-URI event is uploaded and nothing is launched.
            TraceManager.upload(
                WebContainerUtils.buildUriEmptyEvent(
                    configBuilder.countryCode, configBuilder.extraParam
                )
            )
        }

        // Logged on every path that does not throw, including a whitelist rejection and a null
        // targetUri.
        DebugLog.debug("WebContainerRouter", "webContainerRouter start " + System.currentTimeMillis())
    }


    /**
     * 与 [startWebContainer] 的区别：这里的 [activity] 必须为 [AppCompatPluginActivity]
     */
    @JvmStatic
    fun startPluginWebContainer(
        activity: Activity,
        countryCode: String,
        url: String,
        clientInfo: String?,
        listener: PageListener?,
        key: String?,
        value: String?,
        traceId: String? = null,
        ignoreCheckHost: Boolean? = false,
        generalExtParams: HashMap<*, *>? = null,
        userAgent: HashMap<*, *>? = null,
        vararg interceptorList: Item
    ) {
        SdkLog.error("startPluginOpenWebContainer#context:${activity}     false")
        // The cast throws ClassCastException for any other Activity type, before any caching,
        // tracing or config work.
        val pluginActivity = activity as AppCompatPluginActivity

        // 缓存插件侧的请求信息
        PluginRegistry.putValue(key, value)
        // Unlike startWebContainer, traceId gets no fallback at this point; a null value is
        // replaced by the id generated further down.
        PluginRegistry.putValueCopyKey(key, traceId)

        // [TRACE]PLUGIN_PARAM_INIT_START: 插件参数初始化阶段
        PlatformApiProvider2.traceBuildRouter(
            ContainerStage.PLUGIN_CONTAINER_PARAM_INIT.code,
            CallRoute.GALVOZA_CALL_CONTAINER_SDK.value,
            BizResult.SUCCESS.value,
            ContainerStage.PLUGIN_CONTAINER_PARAM_INIT.desc
        )

        // No fragment or activity class is set, because this path never builds an Intent.
        val configBuilder = WebConfigFetcher()
        configBuilder.targetUri = Uri.parse(url)
        configBuilder.extras.putBoolean("\$web_container_ignore_check_host", ignoreCheckHost!!)
        configBuilder.countryCode = countryCode
        configBuilder.extraParam = traceId
        configBuilder.addInterceptor(ClientInfoInterceptor(clientInfo))
        // This method has no urlExtralQueryParams argument, so the interceptor is built with null.
        configBuilder.addInterceptor(ExtraParamsInterceptor(null))
        configBuilder.extras.putSerializable("GeneralExtParamKey", generalExtParams)
        configBuilder.extras.putSerializable("\$web_container_fragment_headers", userAgent)
        configBuilder.addInterceptor(
            WebViewConfigInterceptor(
                ignoreCheckHost,
                countryCode,
                clientInfo,
                key,
                value,
                generalExtParams,
                userAgent,
                listener,
            )
        )
        configBuilder.containerType = listener

        interceptorList.forEach { configBuilder.addInterceptor(it) }

        // [TRACE]PLUGIN_CONTAINER_START_COMPLETE: 插件容器启动完成
        PlatformApiProvider2.traceContainerReady(
            ContainerStage.PLUGIN_CONTAINER_START_COMPLETE.code,
            CallRoute.GALVOZA_CALL_CONTAINER_SDK.value,
            BizResult.SUCCESS.value,
            ContainerStage.PLUGIN_CONTAINER_START_COMPLETE.desc
        )

        // The callback holds only a SoftReference to the activity, so the callback by itself does
        // not keep the activity from being collected.
        val ctx = SoftReference<Context>(activity)
        val dialogCallback = PluginDialogCallback(ctx)

        // 绑定 Activity 引用（用于 resolve/相关解析）
        ContextProvider.bind(activity)

        // 增强为全局唯一标识：
        // 优先使用传入的 extraParam（若存在）；否则生成 SDK 唯一的 traceId（优先用 IdentityProvider.id 混合生成；失败回退到 UUID）
        var finalTraceId = configBuilder.extraParam
        // Runs only when the caller passed a null traceId; an empty string is kept as it is. The
        // input is the identity id, or a random UUID when that id is null, empty or throws,
        // followed by the current millis and a fixed suffix.
        if (finalTraceId == null) {
            val timestamp = System.currentTimeMillis()
            val identityId: String = try {
                IdentityProvider.id ?: ""
            } catch (_: Throwable) {
                ""
            }
            val base = if (identityId.isEmpty()) {
                UUID.randomUUID().toString()
            } else {
                identityId
            }
            val rawId = base + timestamp + "GalvoZa_TraceId_Salt"
            // 对原始字符串做 SHA-256 并使用 16 进制编码，输出不会包含符号
            val sha256Hex: String = try {
                // Each byte becomes two lowercase hex digits: 0x0A gives "a", padded to "0a", and
                // -1 masked with 0xff gives "ff". A 32-byte SHA-256 digest therefore yields 64
                // characters, and the final id is "sdk-" followed by those 64 digits.
                val digest = MessageDigest.getInstance("SHA-256").digest(rawId.toByteArray())
                val sb = StringBuilder()
                for (b in digest) {
                    val hex = Integer.toHexString(0xff and b.toInt())
                    if (hex.length == 1) sb.append('0')
                    sb.append(hex)
                }
                sb.toString()
            } catch (e: NoSuchAlgorithmException) {
                // If SHA-256 is unavailable, the raw concatenation is used instead, so the id
                // still starts with "sdk-" but can contain the hyphens of a UUID.
                rawId
            }
            finalTraceId = "sdk-" + sha256Hex
        }

        // 按 Context 注册会话
        val sessionKey = "ctx-" + (activity.applicationContext?.hashCode() ?: activity.hashCode())
        SessionCache.sessions[sessionKey] = SessionCache.Session()
        // Logged before the assignment below, so the message reads "null" when an id was generated
        // and "updated" when the caller's id was kept.
        Logger.logMessage(
            "WebContainerRouter",
            "WebContainerRouter traceId ${if (configBuilder.extraParam == null) "null" else "updated"}: $finalTraceId"
        )
        configBuilder.extraParam = finalTraceId

        configBuilder.fetchDomainWhitelist()

        // === traceId 追加到 request_id trace===
        configBuilder.targetUri?.let { startUri ->
            var finalUri = startUri
            val nonNullTraceId = configBuilder.extraParam
            val warnStatus = ResultStatus.WARN
            val appendEvent = TraceEvent.APPEND_REQUEST_ID
            val errorStatus = ResultStatus.ERROR
            val successStatus = ResultStatus.SUCCESS

            // Empty only when the caller passed an empty traceId. In that case the URI is left
            // unchanged and a WARN is recorded.
            if (nonNullTraceId.isNullOrEmpty()) {
                TraceRecorder.record(appendEvent, warnStatus, "traceId is empty, skip append")
            } else {
                // Same rule as startWebContainer: an existing non-empty request_id is kept,
                // otherwise the trace id is appended. A failure leaves the original URI in place
                // and records ERROR.
                try {
                    val requestId = finalUri.getQueryParameter("request_id")
                    if (requestId.isNullOrEmpty()) {
                        val newUri = finalUri.buildUpon()
                            .appendQueryParameter("request_id", nonNullTraceId)
                            .build()
                        TraceRecorder.record(appendEvent, successStatus, "request_id appended")
                        finalUri = newUri
                    } else {
                        TraceRecorder.record(appendEvent, warnStatus, "request_id already exists")
                    }
                } catch (ex: Throwable) {
                    Logger.exception("WebContainerRouter", "appendTraceIdIfMissing error", ex)
                    TraceRecorder.record(
                        appendEvent, errorStatus,
                        "append request_id failed: ${ex.message}"
                    )
                }
            }
            // Written back in every case, so the Bundle below carries the URI actually used.
            configBuilder.targetUri = finalUri

            // 记录 START_URL
            val finalUrl = finalUri.toString()
            TraceRecorder.record(TraceEvent.START_URL, successStatus, finalUrl)

            // 记录 FRAGMENT_WHITELIST_CHECK
            TraceRecorder.recordDetail(TraceEvent.FRAGMENT_WHITELIST_CHECK, successStatus, finalUrl)

            // Only URLs that UrlChecker.isHttpUrl accepts are checked against the whitelist. Any
            // other URI skips the check and still reaches the dialog.
            if (UrlChecker.isHttpUrl(finalUrl)) {
                // 判断是否在白名单
                val whiteListHost = WebContainerUtils.isWhiteHost(finalUrl)
                val urlCornUrl = finalUrl
                val urlBaseItem = urlCornUrl.indexOf("?")
                val urlBase = if (urlBaseItem != -1) urlCornUrl.substring(0, urlBaseItem) else urlCornUrl
                if (!whiteListHost) {
                    TraceRecorder.recordDetail(
                        TraceEvent.FRAGMENT_WHITELIST_FAIL,
                        errorStatus,
                        "url not in white list: $urlBase"
                    )
                    // On this path the whitelist result event is uploaded only on failure.
                    TraceManager.upload(
                        WebContainerUtils.buildWhiteListResultEvent(
                            configBuilder.countryCode, configBuilder.extraParam, "$whiteListHost"
                        )
                    )
                    TrackUtils.reportWhitelistResult(activity.packageName, "fail：url not in white list", urlBase)
                    Toast.makeText(
                        activity,
                        StringResources.web_container_sdk_engine_link_warn_v2,
                        Toast.LENGTH_LONG
                    )
                        .show()
                    // A plain return exits the whole method, so no enter event, registry entry or
                    // dialog follows a rejection.
                    return
                } else {
                    TraceRecorder.recordDetail(TraceEvent.FRAGMENT_WHITELIST_PASS, successStatus, finalUrl)
                    TrackUtils.reportWhitelistResult(activity.packageName, "success", urlBase)
                }
            }
        }

        // Uploaded with "true", where startWebContainer sends "false" for the same event.
        TraceManager.upload(
            WebContainerUtils.buildPayWebEnterEvent(
                configBuilder.countryCode, configBuilder.extraParam, "true"
            )
        )

        // Registration here is unconditional, whereas startWebContainer registers only on its HTTP
        // branch.
        val callbackId = RequestCodeRegistry.codeFor(configBuilder.containerType)

        // 注册拦截器到Registry，获取interceptorId用于传递给容器
        val interceptors = configBuilder.interceptors
        val interceptorId = if (interceptors.isNullOrEmpty()) {
            0
        } else {
            val registeredId = RequestCodeRegistry.codeForInterceptors(interceptors)
            RequestCodeRegistry.interceptorLists.put(registeredId, interceptors)
            registeredId
        }

        // putAll runs last, so an extras key equal to one of the four explicit keys replaces it.
        // The extras also carry the ignore-check-host flag, the headers map and
        // GeneralExtParamKey.
        val bundle: Bundle = Bundle().apply {
            putParcelable("\$web_container_fragment_uri", configBuilder.targetUri)
            putInt("\$web_container_request_code", callbackId)
            putInt("\$web_container_interceptor_request_code", interceptorId)
            putString("\$web_container_trace_id_code", configBuilder.extraParam)
            putAll(configBuilder.extras)
        }

        val packageName = activity.packageName
        // Uploaded through TraceManager rather than autoTrace, with result fixed to "success".
        val callWebviewEvent = hashMapOf(
            "method_id" to "event_id_call_webview",
            "categoryId" to "2015101"
        )
        callWebviewEvent["log_tag"] = "2015101"
        callWebviewEvent["event_id"] = "call_webview"
        callWebviewEvent["categoryStatId"] = "20151_WEB_SDK_STAT"
        callWebviewEvent["request_id"] = ""
        callWebviewEvent["trace_id"] = ""
        callWebviewEvent["packageName"] = packageName
        callWebviewEvent["result"] = "success"
        TraceManager.upload(Collections.unmodifiableMap(callWebviewEvent))

        // The final step: the callback receives the whole Bundle, and no Intent is started here.
        dialogCallback.showPluginDialog(bundle)
    }
}
