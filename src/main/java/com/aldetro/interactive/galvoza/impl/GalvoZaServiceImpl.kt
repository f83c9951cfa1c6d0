/*
 * Opens the task-wall web container by deep link from the caller's Activity. launchGalvoZa checks
 * the network and the cached account token, then derives a trace id from the current time and the
 * token. It builds three JS API interceptors and a callback, starts statistics by reflection and
 * uploads trace events. It then sends a VIEW intent to this app's own web container, with the
 * token, URL and trace id as query parameters. The interceptors and callback are not put in the
 * intent: they are stored in PluginRegistry maps under fresh integer codes, and only those codes
 * go in the extras. init registers lifecycle tracking and sets up the install and download
 * helpers.
 */
package com.aldetro.interactive.galvoza.impl

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import apps.AppsManager
import app.trace2.TraceHolder
import platform.PlatformApiProvider2.Companion.traceBuildUri
import biztrace.traceCallRoute
import platform.PlatformApiProvider2.Companion.traceParamValidate
import platform.PlatformApiProvider2.Companion.traceStartActivity
import com.oplus.nearx.track.internal.remoteconfig.GlobalConfigManager
import com.oplus.pay.opensdk.galvoza.manager.GalvoZaInit
import com.aldetro.interactive.service.galvoza.GalvoZaService
import com.aldetro.interactive.galvoza.interceptor.OplusPayTaskInterceptor
import com.aldetro.interactive.galvoza.interceptor.GalvoZaInfoInterceptor
import com.aldetro.interactive.galvoza.interceptor.SimpleTaskInterceptor
import com.aldetro.interactive.utils.NavigationBarUtil
import com.aldetro.interactive.utils.NetworkMonitor
import app.error2.ErrorCode
import install.InstallWindowManager
import downloadhelper.DownloadManagerHolder
import com.oplus.web.container.comunication.jsapi.JsApiInterceptor
import logging.Logger2
import app.intent.UrlJumpHandler
import app.galvoza.GalvoZaManager
import trace.CallRoute
import trace.ResultStatus
import trace.TraceCode
import trace.TraceIdCache.createTraceId
import app.webcontainer.InvokePayTracer
import app.webcontainer.PluginRegistry
import logging.Logger2 as Logger
import java.lang.ref.SoftReference
import java.security.MessageDigest
import java.util.Collections

class GalvoZaServiceImpl : GalvoZaService {

    companion object {
        const val TAG = "GalvoZaServiceImpl"
    }

    /**
     * Registers AppsManager for activity lifecycle callbacks on the application object, raises
     * InstallWindowManager's init flag and initialises the download manager.
     */
    override fun init(context: Context?) {
        GlobalConfigManager.getApplicationInstance().registerActivityLifecycleCallbacks(AppsManager.getInstance())
        InstallWindowManager.initFlag = true
        DownloadManagerHolder.init()
    }

    /**
     * 任务墙sdk
     * 1 加载任务墙h5
     * 2 任务墙js交互
     * 3 任务墙应用安装信息回传
     */
    override fun launchGalvoZa(
        activity: Activity,
        map: Map<String, String>,
        galvoZaInfoCallback: ((String, String) -> Unit)?
    ) {
        // When offline, only a toast is shown. Nothing is launched and galvoZaInfoCallback is
        // never called.
        if (!NetworkMonitor.isNetworkAvailable(GlobalConfigManager.getApplicationInstance())) {
            NavigationBarUtil.showToastMessage("网络错误")
            return
        }

        // Without a cached token the flow ends here: a sign-in token request is made with a null
        // listener, and nothing in this method resumes the launch afterwards.
        val token = GlobalConfigManager.getAccountService().getCacheToken()
        if (token == null) {
            UrlJumpHandler.logWarning(TAG, "task-wall cacheToken is null")
            GlobalConfigManager.getAccountService().getSignInAccountToken(null)
        } else {
            UrlJumpHandler.logMessage(TAG, "task-wall cacheToken have an available value")

            val url = GalvoZaManager.webUrl

            // Built from the caller's map; later the registry holds it only through a
            // SoftReference.
            val callback = GalvoZaManager.GalvoZaCallback(map)

            // 生成业务需要安全领域traceId, 生成时间-cacheToken 的 SHA-256
            val inputParams = "${System.currentTimeMillis()}-$token"
            // For time t and token abc the hashed input is "t-abc". The 32-byte digest becomes 64
            // hex characters because "%02x" pads each byte to two digits, so 10 gives "0a" and -1
            // gives "ff". The id is "aidesk-" plus those 64 characters.
            val digest = MessageDigest.getInstance("SHA-256")
                .digest(inputParams.toByteArray(Charsets.UTF_8))
            val traceId = "aidesk-" + digest.joinToString("") { "%02x".format(it) }
            UrlJumpHandler.logMessage("generateTraceId", "generateTraceId=$traceId")

            // 添加refresh拦截器
            val tokenIntercept =
                SimpleTaskInterceptor("account", "refreshToken")
            // 添加notifyMessage拦截器
            val packageStatusIntercept =
                GalvoZaInfoInterceptor("pay", "notifyMessage")
            packageStatusIntercept.galvoZaCallback = galvoZaInfoCallback
            // 添加syncPackageStatus拦截器
            val syncPackageStatusIntercept =
                OplusPayTaskInterceptor("pay", "syncPackageStatus")
            // Each interceptor is bound to one namespace and method pair: account.refreshToken,
            // pay.notifyMessage (which forwards action and param to galvoZaInfoCallback) and
            // pay.syncPackageStatus.
            val interceptors = arrayOf<JsApiInterceptor>(
                tokenIntercept, packageStatusIntercept, syncPackageStatusIntercept
            )

            // 拉起任务墙
            val bizNode = CallRoute.BIZ_CALL_GALVOZA_SDK.value
            Logger2.debug("startWebContainerDeepLink ${System.currentTimeMillis()}")
            // 当原来的traceId 不为null 则使用原来的traceId
            val userTraceId = if (traceId != null) {
                // The raw hash passes through createTraceId, and its result, not the hash itself,
                // is sent as the traceId query parameter.
                createTraceId(activity.applicationContext, 0x04, traceId)
            } else {
                createTraceId(activity.applicationContext, 0x06, null)
            }

            // 通过反射初始化任务墙统计
            try {
                // Calls the static init(Context, String) reflectively. Any Throwable is only
                // logged, so a statistics failure never stops the launch.
                GalvoZaInit::class.java
                    .getMethod("init", Context::class.java, String::class.java)
                    .invoke(null, activity, "CN")
                Logger2.info("GalvoZaHelper initStatisticByReflection done")
            } catch (e: Throwable) {
                Logger2.error("GalvoZaHelper initStatisticByReflection error" + e.message)
            }
            traceCallRoute(
                TraceCode.CODE_00_001_0000.code,
                bizNode,
                ResultStatus.SUCCESS.value,
                TraceCode.CODE_00_001_0000.desc
            )

            // method_id and categoryId are set at creation and the remaining keys are added after.
            // The map is wrapped as unmodifiable before upload, and the upload is skipped when
            // autoTrace is null.
            val arguments = hashMapOf(
                "method_id" to "event_id_call_start_web_container_deeplink",
                "categoryId" to "2015103"
            )
            arguments["log_tag"] = "2015103"
            arguments["sdkType"] = "_GalvoZa"
            arguments["event_id"] = "event_id_call_start_web_container_deeplink"
            arguments["bizNode"] = bizNode
            arguments["bizCode"] = TraceCode.CODE_00_001_0006.code
            arguments["bizResult"] = ResultStatus.SUCCESS.value
            arguments["bizErrorMsg"] = TraceCode.CODE_00_001_0006.desc ?: ""
            TraceHolder.autoTrace?.upload(Collections.unmodifiableMap(arguments))

            val packageName = activity.packageName ?: ""

            // An empty URL only produces a warning and an error trace. No activity is started and
            // the caller's callback never fires.
            if (url.isEmpty()) {
                Logger.warn("startWebContainerViaDeepLink params error countryCode:CN webUrl:$url")
                traceParamValidate(
                    TraceCode.CODE_00_001_0007.code,
                    bizNode,
                    ResultStatus.ERROR.value,
                    "webUrl empty"
                )
            } else {
                traceParamValidate(
                    TraceCode.CODE_00_001_0007.code,
                    bizNode,
                    ResultStatus.SUCCESS.value,
                    TraceCode.CODE_00_001_0007.desc
                )

                try {
                    traceBuildUri(
                        TraceCode.CODE_00_001_0008.code,
                        bizNode,
                        ResultStatus.SUCCESS.value,
                        TraceCode.CODE_00_001_0008.desc
                    )
                    // appendQueryParameter percent-encodes each value, so a token or webUrl
                    // containing & or = cannot split the query; for example "a=1&b" is sent as
                    // a%3D1%26b.
                    val uri = Uri.parse(
                        "opluspay://" + activity.applicationContext.packageName + "/webcontainer"
                    ).buildUpon()
                        .appendQueryParameter("country", "CN")
                        .appendQueryParameter("token", token)
                        .appendQueryParameter("webUrl", url)
                        .appendQueryParameter("traceId", userTraceId)
                        .build()

                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    intent.addCategory(Intent.CATEGORY_DEFAULT)
                    intent.addCategory(Intent.CATEGORY_BROWSABLE)
                    // Restricting the intent to this app's package means only this app's own web
                    // container can resolve the link that carries the token.
                    intent.setPackage(activity.applicationContext.packageName)

                    // 登记拦截器与回调, 通过编号传给web容器
                    val interceptorList = arrayListOf<oa.Item>(*interceptors)
                    // An interceptor code of 0 stands for no interceptors. Otherwise the next
                    // generated id is mapped to the list, so the container can look the list up by
                    // the number in the extra.
                    val interceptorCode = if (interceptorList.isEmpty()) {
                        0
                    } else {
                        val code = PluginRegistry.listenerIdGen.incrementAndGet()
                        PluginRegistry.listenersByKey.put(code, interceptorList)
                        code
                    }
                    intent.putExtra("_extra_interceptor_code", interceptorCode)
                    // Every launch gets a new callback id. The SoftReference does not keep the
                    // callback alive, so the garbage collector may clear it under memory pressure
                    // before the container reads it.
                    val callbackCode = PluginRegistry.refIdGen.incrementAndGet()
                    PluginRegistry.refsById.put(callbackCode, SoftReference(callback))
                    intent.putExtra("_extra_callback_code", callbackCode)

                    intent.putExtra("_extra_ignore_check_host", true)
                    traceStartActivity(
                        TraceCode.CODE_00_001_0009.code,
                        bizNode,
                        ResultStatus.SUCCESS.value,
                        TraceCode.CODE_00_001_0009.desc
                    )
                    // Failures here, such as no activity matching the intent, fall to the catch
                    // block. There they are reported with ErrorCode CODE_00001 and an ERROR trace,
                    // and are not rethrown.
                    activity.startActivity(intent)
                    InvokePayTracer.reportInvokePay(packageName, "success")
                } catch (e: Throwable) {
                    Logger.error("startWebContainerViaDeepLink error: ${e.message}")
                    InvokePayTracer.reportInvokePay(packageName, ErrorCode.CODE_00001.statusCode)
                    traceStartActivity(
                        TraceCode.CODE_00_001_0009.code,
                        bizNode,
                        ResultStatus.ERROR.value,
                        e.message ?: TraceCode.CODE_00_001_0009.desc
                    )
                }
            }
        }
    }

    override fun galvoZaVersionCode(): Int {
        return 40010
    }
}
