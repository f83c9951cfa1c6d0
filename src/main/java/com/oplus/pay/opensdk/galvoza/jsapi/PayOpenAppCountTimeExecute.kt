/*
 * Handles the openAppCountTime JS call. It checks the target package name, starts
 * TimeTrackingManager for that package, then opens the package's launch activity from the host's
 * application context. Each stage is reported to GalvoZaReporter in order: call, parameter check,
 * tracking start, launch intent, launch success. The stage that fails gets an ERROR report
 * instead. Each failure answers the callback with its own negative code. Success is never sent
 * from this class; it arrives through OpenAppCallbackAdapter when TimeTrackingManager reports. If
 * the launch fails after tracking has started, this class resets the manager's shared task and
 * lifecycle registration itself.
 */
package com.oplus.pay.opensdk.galvoza.jsapi

import android.app.Activity

import app.error.ErrorCode
import app.jsbridge.status.OpenAppCountTimeStatus

import com.oplus.pay.opensdk.galvoza.util.TimeTrackingManager
import com.oplus.web.container.comunication.jsapi.BaseJsApiExecutor

import annotations.JsApiExport

import logging.Logger2

import galvoza.report.GalvoZaReporter

import tracing.TraceMethod

import trace.ResultStatus

import jsbridge.JsApiArguments
import jsbridge.JsApiCallback
import jsbridge.JsApiFragment

/**
 * 打开App接口：
 * 打开该应用并记录时长。
 */
@TraceMethod(method = "openAppCountTime", product = "pay")
@JsApiExport
class PayOpenAppCountTimeExecute : BaseJsApiExecutor() {

    private val TAG = "PayOpenAppCountTimeExecute"

    /**
     * Reads packageName, remainingTime and trackData from the JS params. The call itself is
     * reported before any check, so every call leaves at least that one record.
     */
    override fun handleJsApi(
        fragment: JsApiFragment?,
        apiArguments: JsApiArguments?,
        callback: JsApiCallback?
    ) {
        // The explicit null fallback keeps a missing trackData as null rather than an empty
        // string. That value is attached to the later reports as given.
        val trackData = apiArguments?.params?.optString("trackData", null)
        val callStatus = OpenAppCountTimeStatus.CALL_OPEN_APP_COUNT_TIME
        GalvoZaReporter.reportOpenAppCountTime(
            callStatus.code,
            ResultStatus.SUCCESS.value,
            callStatus.desc,
            trackData
        )
        // This is the host app's own package, not the target. It labels the launch-result reports
        // and is empty when the fragment or activity is absent.
        val appPackageName = fragment?.activity?.packageName ?: ""
        val packageName = apiArguments?.params?.optString("packageName")   // 包名
        val remainingTimeStr = apiArguments?.params?.optString("remainingTime")

        // Null when apiArguments or its params are absent; optString without a fallback gives an
        // empty string for a missing key. Both are rejected here as a missing package.
        if (packageName.isNullOrEmpty()) {
            Logger2.error("$TAG Package name is missing")
            val paramStatus = OpenAppCountTimeStatus.PARAM_VALIDATE
            GalvoZaReporter.reportOpenAppCountTime(
                paramStatus.code,
                ResultStatus.ERROR.value,
                "Package name is missing",
                null
            )
            // CODE_00004 marks a request rejected before any launch was tried. The null-activity
            // branch sends the same code.
            GalvoZaReporter.reportNormalAppLaunchResult(
                appPackageName,
                ErrorCode.CODE_00004.statusCode,
                trackData
            )
            // Failure codes: -1 missing package, -2 no activity, -3 no launch intent, -4 no
            // Application, -5 exception while starting.
            callback?.onFailure(-1, "Package name is missing")
            return
        }

        // Absent or non-numeric values fall back to 0. For example, "90" gives 90, while "9.5",
        // "abc" or a number beyond Int range give 0.
        val remainingTime = try {
            remainingTimeStr?.toIntOrNull() ?: 0
        } catch (e: Exception) {
            Logger2.warn("$TAG Failed to parse remainingTime: $remainingTimeStr, using default 0")
            0
        }
       
        val activity = fragment?.activity
        if (activity != null) {
            // 立即上报参数校验成功
            val paramStatus = OpenAppCountTimeStatus.PARAM_VALIDATE
            GalvoZaReporter.reportOpenAppCountTime(
                paramStatus.code,
                ResultStatus.SUCCESS.value,
                paramStatus.desc,
                trackData
            )

            // packageName is known to be non-empty at this point, so it is passed as a non-null
            // String.
            openAppAndStartTracking(activity, packageName, remainingTime, callback, appPackageName,trackData)
        } else {
            Logger2.error("$TAG Activity is null")
            val paramStatus = OpenAppCountTimeStatus.PARAM_VALIDATE
            GalvoZaReporter.reportOpenAppCountTime(
                paramStatus.code,
                ResultStatus.ERROR.value,
                "Activity is null",
                trackData
            )
            GalvoZaReporter.reportNormalAppLaunchResult(
                appPackageName,
                ErrorCode.CODE_00004.statusCode,
                trackData
            )
            callback?.onFailure(-2, "Activity is null")
        }
    }

    /**
     * Reports its own failures and calls onFailure itself, since handleJsApi does nothing after
     * this call returns.
     */
    private fun openAppAndStartTracking(
        activity: Activity,
        packageName: String,
        remainingTime: Int,
        callback: JsApiCallback?,
        appPackageName: String,
        trackData: String?
    ) {
        val application = activity.application
        // Fails with -4 before tracking starts, so on this path there is no tracking state to
        // undo.
        if (application == null) {
            Logger2.error("$TAG Failed to get Application instance")
            callback?.onFailure(-4, "Failed to get Application instance")
            return
        }

        // All later steps share one catch. An exception in startTracking, the intent lookup or
        // startActivity therefore ends in the same -5 failure and the same cleanup.
        try {
            // 上报开始记录时间
            val startTracking = OpenAppCountTimeStatus.START_TRACKING
            // Tracking starts before the target is opened, so listening is already set up when the
            // launch happens.
            GalvoZaReporter.reportOpenAppCountTime(
                startTracking.code,
                ResultStatus.SUCCESS.value,
                startTracking.desc,
                trackData
            )
            // 通知时间记录器开始监听应用前后台切换
           TimeTrackingManager.startTracking(application, packageName, remainingTime, OpenAppCallbackAdapter(callback))

            // 启动目标应用
            val launchIntent = activity.applicationContext.packageManager.getLaunchIntentForPackage(packageName)
            // getLaunchIntentForPackage returns null when the package is not installed or has no
            // launcher activity, which leads to the -3 path.
            if (launchIntent != null) {
                // 上报获取启动意图成功
                val getIntent = OpenAppCountTimeStatus.GET_LAUNCH_INTENT
                GalvoZaReporter.reportOpenAppCountTime(
                    getIntent.code,
                    ResultStatus.SUCCESS.value,
                    getIntent.desc,
                    trackData
                )
                GalvoZaReporter.reportNormalAppLaunchReq(appPackageName, trackData)

                // Started from the application context rather than the activity. The intent from
                // getLaunchIntentForPackage carries FLAG_ACTIVITY_NEW_TASK, which a non-activity
                // start needs.
                activity.applicationContext.startActivity(launchIntent)
                Logger2.info("$TAG App opened successfully, start tracking time")
                // "success" here only means startActivity returned without throwing. The
                // tracked-time result reaches JS later through the adapter.
                GalvoZaReporter.reportNormalAppLaunchResult(
                    appPackageName,
                    "success",
                    trackData
                )
                // 上报启动应用成功
                val startApp = OpenAppCountTimeStatus.START_APP_SUCCESS
                GalvoZaReporter.reportOpenAppCountTime(
                    startApp.code,
                    ResultStatus.SUCCESS.value,
                    startApp.desc,
                    trackData
                )
            } else {
                Logger2.error("$TAG App not found for packageName: $packageName")
                val getIntent = OpenAppCountTimeStatus.GET_LAUNCH_INTENT
                GalvoZaReporter.reportOpenAppCountTime(
                    getIntent.code,
                    ResultStatus.ERROR.value,
                    "App not found",
                    trackData
                )
                GalvoZaReporter.reportNormalAppLaunchResult(
                    appPackageName,
                    ErrorCode.CODE_00005.statusCode,
                    trackData
                )
                callback?.onFailure(-3, "App not found")
                // 取消跟踪
                TimeTrackingManager.currentTask = null
                // Tracking was already started, so the task is dropped and the lifecycle callbacks
                // are unregistered from the same Application. currentTask, lifecycleCallbacks and
                // lifecycleRegistered are reset together so the manager looks idle again.
                val lifecycleCallbacks = TimeTrackingManager.lifecycleCallbacks
                if (lifecycleCallbacks != null) {
                    application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks)
                    TimeTrackingManager.lifecycleCallbacks = null
                    TimeTrackingManager.lifecycleRegistered = false
                    Logger2.info("TimeTrackingManager lifecycle callbacks unregistered")
                }
            }
        } catch (e: Exception) {
            Logger2.error("$TAG Failed to open: ${e.message}")
            val reason = OpenAppCountTimeStatus.START_APP_FAILED
            GalvoZaReporter.reportOpenAppCountTime(
                reason.code,
                ResultStatus.ERROR.value,
                "Failed to open: ${e.message}",
                trackData
            )
            GalvoZaReporter.reportNormalAppLaunchResult(
                appPackageName,
                ErrorCode.CODE_00005.statusCode,
                trackData
            )
            // The callback gets onFailure first. The same reset of TimeTrackingManager as in the
            // not-found branch follows, because the exception may come after startTracking has
            // run.
            callback?.onFailure(-5, "Failed to open: ${e.message}")
            // 取消跟踪
            TimeTrackingManager.currentTask = null
            // The null check covers an exception thrown before startTracking registered any
            // callbacks; in that case there is nothing to unregister.
            val lifecycleCallbacks = TimeTrackingManager.lifecycleCallbacks
            if (lifecycleCallbacks != null) {
                application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks)
                TimeTrackingManager.lifecycleCallbacks = null
                TimeTrackingManager.lifecycleRegistered = false
                Logger2.info("TimeTrackingManager lifecycle callbacks unregistered")
            }
        }
    }
}
