/*
 * Connects a JS API call from a web page to the token-based app download manager. The call's JSON
 * params name a target package, an action type, an optional token and optional tracking JSON.
 * intercept passes the params to handleSyncPackageStatus, which checks the host activity and the
 * fields, then dispatches on type. Type "0" registers status tracking and checks whether the
 * package is installed; types "1" to "3" send a start, pause or cancel request whose result
 * arrives through a lambda. Each handled path reports a TokenDownloadStatus code through
 * GalvoZaReporter, and handled failures answer the JS callback with a negative code. The start,
 * pause and cancel lambdas also upload a trace event tagged with the host app's package before
 * reporting the outcome.
 */
package com.oplus.pay.opensdk.galvoza.interceptor

import android.content.Context
import android.content.pm.PackageManager
import app.trace2.TraceHolder
import com.oplus.pay.opensdk.galvoza.manager.PayOapsDownloadManager
import com.oplus.pay.opensdk.galvoza.statistic.TrackDataBean
import com.oplus.web.container.comunication.jsapi.JsApiInterceptor
import com.oplus.web.container.comunication.jsapi.JsApiResponse
import jsbridge.JsApiArguments
import jsbridge.JsApiCallback
import jsbridge.JsApiFragment
import logging.Logger2
import org.json.JSONObject
import galvoza.report.GalvoZaReporter
import app.jsbridge.status.TokenDownloadStatus
import trace.ResultStatus
import java.util.Collections

/**
 * Abstract, so a concrete subclass supplies the bridge name and path, which are passed through to
 * JsApiInterceptor; all handling logic lives in this class.
 */
abstract class SyncPackageStatusTokenInterceptor(name: String, path: String) : JsApiInterceptor(name, path) {

    /**
     * Entry point from the JS bridge; it hands the arguments' params object to
     * handleSyncPackageStatus.
     */
    override fun intercept(
        fragment: JsApiFragment,
        apiArguments: JsApiArguments,
        callback: JsApiCallback
    ) {
        try {
            handleSyncPackageStatus(fragment, apiArguments.params, callback)
        } catch (e: Throwable) {
            // Catches Throwable, not just Exception, so anything escaping handleSyncPackageStatus
            // reaches the page as failure code 5000. That includes the JSONException from
            // getString on a missing packageName or type key, which is thrown before that method's
            // own try.
            Logger2.error("SyncPackageStatusTokenInterceptor intercept error: ${e.message}")
            JsApiResponse.invokeFailed(callback, 5000, e.message)
        }
    }

    /**
     * Takes nullable arguments: a null fragment or activity ends in the -1 branch and a null json
     * in the -2 branch. Failure codes are -1 for no context or an already installed package, -2
     * for missing arguments, -3/-4/-5 for start/pause/cancel failures, -6 for an unknown type and
     * -7 for an exception while dispatching.
     */
    fun handleSyncPackageStatus(
        fragment: JsApiFragment?,
        json: JSONObject?,
        callback: JsApiCallback?
    ) {

        // appPackageName is the host app's own package and is used only in logs and the trace map;
        // packageName below is the target app the page asks about.
        val appPackageName = fragment?.activity?.packageName ?: ""
        val context = fragment?.activity?.applicationContext
        // getString throws JSONException when the key is absent, so with a non-null json
        // packageName and type are never null. optString for the token yields an empty string when
        // it is absent, while trackData falls back to null and is passed as null to the reporter
        // and to TrackDataBean.fromJson.
        val packageName = json?.getString(KEY_PACKAGE_NAME)
        val type = json?.getString(KEY_TYPE)
        val token = json?.optString(KEY_TOKEN)
        val trackData = json?.optString(KEY_TRACK_DATA, null)

        Logger2.info(
            "SyncPackageStatusTokenInterceptor handleSyncPackageStatus params parsed: " +
                    "appPackageName=$appPackageName, packageName=$packageName"
        )

        // The context comes only from the fragment's activity, so a null fragment or a fragment
        // without an activity ends here. The failure is still reported together with trackData.
        if (context == null) {
            Logger2.error(
                "SyncPackageStatusTokenInterceptor Context is null, " +
                        "fragment=${fragment?.javaClass?.simpleName}, " +
                        "activity=${fragment?.activity?.javaClass?.simpleName}"
            )
            GalvoZaReporter.reportTokenDownloadStatus(
                bizCode = TokenDownloadStatus.PARAM_VALIDATE.code,
                bizResult = ResultStatus.ERROR.value,
                bizErrorMsg = "Context is null",
                trackJson = trackData
            )
            callback?.onFailure(-1, "Context is null")
            return
        }

        // Because getString throws on missing keys, this branch is reached only when json itself
        // is null.
        if (packageName == null || type == null) {
            Logger2.error(
                "SyncPackageStatusTokenInterceptor Invalid arguments, " +
                        "packageName=$packageName, type=$type"
            )
            GalvoZaReporter.reportTokenDownloadStatus(
                bizCode = TokenDownloadStatus.PARAM_VALIDATE.code,
                bizResult = ResultStatus.ERROR.value,
                bizErrorMsg = "Invalid arguments",
                trackJson = trackData
            )
            callback?.onFailure(-2, "Invalid arguments")
            return
        }

        // Only exceptions thrown while this method is still on the stack reach the catch below; a
        // lambda given to the manager that runs after this method returns is outside this try.
        try {
            Logger2.info(
                "SyncPackageStatusTokenInterceptor Processing request, " +
                        "type=$type, packageName=$packageName, appPackageName=$appPackageName"
            )
            // type is matched as a string. A numeric JSON value such as 1 is turned into "1" by
            // getString and still matches, while anything else, for example "4" or "", falls to
            // the else branch with -6.
            when (type) {
                "0" -> {
                    Logger2.info(
                        "SyncPackageStatusTokenInterceptor " +
                                "Type 0: Sync package status with token, packageName=$packageName"
                    )
                    // These two manager calls run on every type "0" request, before the install
                    // check and whether or not the package turns out to be installed.
                    PayOapsDownloadManager.setFragmentWithToken(fragment, packageName)
                    PayOapsDownloadManager.installStatusCallBackWithToken(packageName)
                    val ctx = fragment?.activity?.applicationContext
                    if (ctx == null) {
                        Logger2.error(
                            "SyncPackageStatusTokenInterceptor Context is null when checking package status, packageName=$packageName"
                        )
                        callback?.onFailure(-1, "Context is null when checking package status")
                        return
                    }
                    val isInstalled = isPackageInstalled(ctx, packageName)
                    Logger2.info(
                        "SyncPackageStatusTokenInterceptor Package install status checked: packageName=$packageName, isInstalled=$isInstalled"
                    )
                    // An installed package is reported as a failure with code -1 and a message
                    // such as "com.example.app is installed". A missing context uses the same
                    // code, so the two differ only by message. Success here means "not installed".
                    if (isInstalled) {
                        val message = "$packageName is installed"
                        Logger2.info("SyncPackageStatusTokenInterceptor $message")
                        callback?.onFailure(-1, message)
                    } else {
                        Logger2.info(
                            "SyncPackageStatusTokenInterceptor Package not installed, callback success, packageName=$packageName"
                        )
                        callback?.onSuccess()
                    }
                }
                "1" -> {
                    Logger2.info(
                        "SyncPackageStatusTokenInterceptor Type 1: Start download with token, packageName=$packageName, appPackageName=$appPackageName"
                    )
                    // The CALL_DOWNLOAD_START report records the request itself as SUCCESS before
                    // the manager is called, so it is sent even when the start later fails. The
                    // outcome is reported separately as DOWNLOAD_START inside the lambda.
                    val dataStart = TokenDownloadStatus.CALL_DOWNLOAD_START
                    GalvoZaReporter.reportTokenDownloadStatus(
                        bizCode = dataStart.code,
                        bizResult = ResultStatus.SUCCESS.value,
                        bizErrorMsg = dataStart.desc,
                        trackJson = trackData
                    )
                    // token.orEmpty() passes an empty string when no token was sent. Handling of
                    // the result, the outcome report and the JS callback all happen inside the
                    // lambda.
                    PayOapsDownloadManager.startDownLoadWithToken(
                        context = context,
                        packageName = packageName,
                        token = token.orEmpty(),
                        trackDataJson = trackData
                    ) { result ->
                        // Upload the download-start trace event
                        val trackDataBean = TrackDataBean.fromJson(trackData)
                        // fromJson is read through safe calls, so when trackData is null or yields
                        // no bean, every tracking field is sent as an empty string. The
                        // packageName entry holds the host app, not the download target.
                        val traceParams = HashMap<String, String>()
                        traceParams["method_id"] = "event_id_ad_app_download_start"
                        traceParams["categoryId"] = "2015103"
                        traceParams["log_tag"] = "2015103"
                        traceParams["event_id"] = "ad_app_download_start"
                        traceParams["sdkType"] = "_GalvoZa"
                        traceParams["st_request_id"] = trackDataBean?.stRequestId.orEmpty()
                        traceParams["task_id"] = trackDataBean?.taskId.orEmpty()
                        traceParams["trace_id"] = trackDataBean?.traceId.orEmpty()
                        traceParams["app_id"] = trackDataBean?.appId.orEmpty()
                        traceParams["task_type"] = trackDataBean?.taskType.orEmpty()
                        traceParams["packageName"] = appPackageName
                        // When autoTrace is null the upload is skipped, but the status report and
                        // callback below still run. The map is wrapped as read-only before it is
                        // handed over.
                        TraceHolder.autoTrace?.upload(Collections.unmodifiableMap(traceParams))

                        val dataDownloadStart = TokenDownloadStatus.DOWNLOAD_START
                        // The result is checked only against Success and Failure. For any other
                        // result subtype this code logs an error and never answers the JS callback
                        // for this request.
                        if (result is PayOapsDownloadManager.Result.Success) {
                            Logger2.info(
                                "SyncPackageStatusTokenInterceptor Download started successfully with token, packageName=$packageName, message=${result.message}"
                            )
                            GalvoZaReporter.reportTokenDownloadStatus(
                                bizCode = dataDownloadStart.code,
                                bizResult = ResultStatus.SUCCESS.value,
                                bizErrorMsg = dataDownloadStart.desc,
                                trackJson = trackData
                            )
                            callback?.onSuccess()
                        } else if (result is PayOapsDownloadManager.Result.Failure) {
                            Logger2.error(
                                "SyncPackageStatusTokenInterceptor Download start failed with token: ${result.message}, packageName=$packageName"
                            )
                            GalvoZaReporter.reportTokenDownloadStatus(
                                bizCode = dataDownloadStart.code,
                                bizResult = ResultStatus.ERROR.value,
                                bizErrorMsg = result.message,
                                trackJson = trackData
                            )
                            // A failed start answers with -3, and the manager's message goes to
                            // both the report and the page.
                            callback?.onFailure(-3, result.message)
                        } else {
                            Logger2.error("SyncPackageStatusTokenInterceptor startDownLoadWithToken error")
                        }
                    }
                }
                "2" -> {
                    Logger2.info(
                        "SyncPackageStatusTokenInterceptor Type 2: Pause download with token, packageName=$packageName, appPackageName=$appPackageName"
                    )
                    // Pause follows the same order as start: the request report comes first, then
                    // the trace upload, outcome report and callback run inside the lambda, with
                    // failure code -4.
                    val dataPause = TokenDownloadStatus.CALL_DOWNLOAD_PAUSE
                    GalvoZaReporter.reportTokenDownloadStatus(
                        bizCode = dataPause.code,
                        bizResult = ResultStatus.SUCCESS.value,
                        bizErrorMsg = dataPause.desc,
                        trackJson = trackData
                    )
                    // Unlike start, pause and cancel are given no context and no trackData; here
                    // the tracking JSON is used only for the reports and the trace map.
                    PayOapsDownloadManager.pauseDownloadWithToken(
                        pkgName = packageName,
                        token = token.orEmpty()
                    ) { result ->
                        // Upload the download-pause trace event
                        val trackDataBean = TrackDataBean.fromJson(trackData)
                        val traceParams = HashMap<String, String>()
                        traceParams["method_id"] = "event_id_ad_app_download_pause"
                        traceParams["categoryId"] = "2015103"
                        traceParams["log_tag"] = "2015103"
                        traceParams["event_id"] = "ad_app_download_pause"
                        traceParams["sdkType"] = "_GalvoZa"
                        traceParams["st_request_id"] = trackDataBean?.stRequestId.orEmpty()
                        traceParams["task_id"] = trackDataBean?.taskId.orEmpty()
                        traceParams["trace_id"] = trackDataBean?.traceId.orEmpty()
                        traceParams["app_id"] = trackDataBean?.appId.orEmpty()
                        traceParams["task_type"] = trackDataBean?.taskType.orEmpty()
                        traceParams["packageName"] = appPackageName
                        TraceHolder.autoTrace?.upload(Collections.unmodifiableMap(traceParams))

                        val dataDownloadPause = TokenDownloadStatus.DOWNLOAD_PAUSE
                        if (result is PayOapsDownloadManager.Result.Success) {
                            Logger2.info(
                                "SyncPackageStatusTokenInterceptor Download paused successfully with token, packageName=$packageName, message=${result.message}"
                            )
                            GalvoZaReporter.reportTokenDownloadStatus(
                                bizCode = dataDownloadPause.code,
                                bizResult = ResultStatus.SUCCESS.value,
                                bizErrorMsg = dataDownloadPause.desc,
                                trackJson = trackData
                            )
                            callback?.onSuccess()
                        } else if (result is PayOapsDownloadManager.Result.Failure) {
                            Logger2.error(
                                "SyncPackageStatusTokenInterceptor Download pause failed with token: ${result.message}, packageName=$packageName"
                            )
                            GalvoZaReporter.reportTokenDownloadStatus(
                                bizCode = dataDownloadPause.code,
                                bizResult = ResultStatus.ERROR.value,
                                bizErrorMsg = result.message,
                                trackJson = trackData
                            )
                            callback?.onFailure(-4, result.message)
                        } else {
                            // As with start, a result that is neither Success nor Failure leaves
                            // the pause callback unanswered.
                            Logger2.error("SyncPackageStatusTokenInterceptor PauseDownLoadWithToken error")
                        }
                    }
                }
                "3" -> {
                    Logger2.info(
                        "SyncPackageStatusTokenInterceptor Type 3: Cancel download with token, packageName=$packageName, appPackageName=$appPackageName"
                    )
                    // Cancel mirrors pause, using CALL_DOWNLOAD_CANCEL and DOWNLOAD_CANCEL and
                    // failing with -5.
                    val dataCancel = TokenDownloadStatus.CALL_DOWNLOAD_CANCEL
                    GalvoZaReporter.reportTokenDownloadStatus(
                        bizCode = dataCancel.code,
                        bizResult = ResultStatus.SUCCESS.value,
                        bizErrorMsg = dataCancel.desc,
                        trackJson = trackData
                    )
                    PayOapsDownloadManager.cancelDownloadWithToken(
                        pkgName = packageName,
                        token = token.orEmpty()
                    ) { result ->
                        // Upload the download-cancel trace event
                        val trackDataBean = TrackDataBean.fromJson(trackData)
                        val traceParams = HashMap<String, String>()
                        traceParams["method_id"] = "event_id_ad_app_download_cancel"
                        traceParams["categoryId"] = "2015103"
                        traceParams["log_tag"] = "2015103"
                        traceParams["event_id"] = "ad_app_download_cancel"
                        traceParams["sdkType"] = "_GalvoZa"
                        traceParams["st_request_id"] = trackDataBean?.stRequestId.orEmpty()
                        traceParams["task_id"] = trackDataBean?.taskId.orEmpty()
                        traceParams["trace_id"] = trackDataBean?.traceId.orEmpty()
                        traceParams["app_id"] = trackDataBean?.appId.orEmpty()
                        traceParams["task_type"] = trackDataBean?.taskType.orEmpty()
                        traceParams["packageName"] = appPackageName
                        TraceHolder.autoTrace?.upload(Collections.unmodifiableMap(traceParams))

                        val dataDownloadCancel = TokenDownloadStatus.DOWNLOAD_CANCEL
                        if (result is PayOapsDownloadManager.Result.Success) {
                            Logger2.info(
                                "SyncPackageStatusTokenInterceptor Download cancelled successfully with token, packageName=$packageName, message=${result.message}"
                            )
                            GalvoZaReporter.reportTokenDownloadStatus(
                                bizCode = dataDownloadCancel.code,
                                bizResult = ResultStatus.SUCCESS.value,
                                bizErrorMsg = dataDownloadCancel.desc,
                                trackJson = trackData
                            )
                            callback?.onSuccess()
                        } else if (result is PayOapsDownloadManager.Result.Failure) {
                            Logger2.error(
                                "SyncPackageStatusTokenInterceptor Download cancel failed with token: ${result.message}, packageName=$packageName"
                            )
                            GalvoZaReporter.reportTokenDownloadStatus(
                                bizCode = dataDownloadCancel.code,
                                bizResult = ResultStatus.ERROR.value,
                                bizErrorMsg = result.message,
                                trackJson = trackData
                            )
                            callback?.onFailure(-5, result.message)
                        } else {
                            Logger2.error("SyncPackageStatusTokenInterceptor CancelDownLoadWithToken error")
                        }
                    }
                }
                else -> {
                    // Unknown types are reported under the PARAM_VALIDATE code, like the context
                    // and argument checks.
                    Logger2.error("SyncPackageStatusTokenInterceptor Invalid type: $type")
                    GalvoZaReporter.reportTokenDownloadStatus(
                        bizCode = TokenDownloadStatus.PARAM_VALIDATE.code,
                        bizResult = ResultStatus.ERROR.value,
                        bizErrorMsg = "Invalid type",
                        trackJson = trackData
                    )
                    callback?.onFailure(-6, "Invalid type")
                }
            }
        } catch (e: Exception) {
            // The -7 path also reports under PARAM_VALIDATE, with the exception text embedded, for
            // example "Failed to handle request: boom" for an exception whose message is "boom".
            val errorMessage = "Failed to handle request: ${e.message}"
            Logger2.error(
                "SyncPackageStatusTokenInterceptor $errorMessage, type=$type, packageName=$packageName, appPackageName=$appPackageName"
            )
            GalvoZaReporter.reportTokenDownloadStatus(
                bizCode = TokenDownloadStatus.PARAM_VALIDATE.code,
                bizResult = ResultStatus.ERROR.value,
                bizErrorMsg = errorMessage, trackJson = trackData
            )
            callback?.onFailure(-7, errorMessage)
        }
    }

    companion object {

        /**
         * Keys read from the params JSON sent by the page.
         */
        internal const val KEY_PACKAGE_NAME = "packageName"
        internal const val KEY_TYPE = "type"
        internal const val KEY_TOKEN = "token"
        internal const val KEY_TRACK_DATA = "trackData"

        /**
         * Asks PackageManager for the package's info with no flags. getPackageInfo throws
         * NameNotFoundException when no such package is visible, which maps to false; any other
         * exception is logged as an error and also maps to false. The int-flags overload is
         * deprecated on newer API levels, which the suppression covers.
         */
        @JvmStatic
        fun isPackageInstalled(context: Context, packageName: String): Boolean {
            Logger2.info(
                "SyncPackageStatusTokenInterceptor isPackageInstalled check start: packageName=$packageName"
            )
            val pm = context.packageManager
            return try {
                @Suppress("DEPRECATION")
                pm?.getPackageInfo(packageName, 0)
                Logger2.info(
                    "SyncPackageStatusTokenInterceptor Package is installed: packageName=$packageName"
                )
                true
            } catch (e: PackageManager.NameNotFoundException) {
                Logger2.info(
                    "SyncPackageStatusTokenInterceptor package is not installed: packageName=$packageName"
                )
                false
            } catch (e: Exception) {
                Logger2.error(
                    "SyncPackageStatusTokenInterceptor Error checking package install status: ${e.message}, packageName=$packageName"
                )
                false
            }
        }
    }
}
