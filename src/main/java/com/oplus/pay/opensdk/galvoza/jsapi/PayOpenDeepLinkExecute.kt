/*
 * Opens a deep link described by JSON from a JavaScript bridge call, then reports how long the
 * user stayed in the page it launched. handleJsApi checks the arguments, parses the link info with
 * Gson and picks one link detail with getTargetLinkDetail. It then decides whether the target is
 * the host app's own package and passes an account holding only that detail to handleOpenDeepLink.
 * That method prepares a float ball through PayFloatBallManager, opens the link, and starts either
 * the float ball service or timing without it. Same-package targets are timed by
 * BrowseTimingCallbacks on the Application lifecycle and other packages by TimeTrackingManager;
 * the outcome reaches JS through callback onSuccess or a negative onFailure code.
 */
package com.oplus.pay.opensdk.galvoza.jsapi

import android.app.Activity
import android.app.Application
import android.os.Bundle
import appinstall.PackageInstallChecker
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.oplus.pay.opensdk.deeplink.router.link.data.LinkDataAccount
import com.oplus.pay.opensdk.galvoza.manager.PayFloatBallManager
import com.oplus.pay.opensdk.galvoza.manager.GalvoZaInit
import com.oplus.pay.opensdk.galvoza.util.TimeTrackingManager
import com.oplus.web.container.comunication.jsapi.BaseJsApiExecutor
import annotations.JsApiExport
import linkconfig.ExecuteTaskContinuation
import app.deeplink.LinkCopier
import linkhelper.DeepLinkHelper
import logging.Logger2
import org.json.JSONObject
import galvoza.report.GalvoZaReporter
import tracing.TraceMethod
import jsbridge.JsApiArguments
import jsbridge.JsApiCallback
import jsbridge.JsApiFragment

/**
 * Runs as a JS API executor: the web container calls handleJsApi, and every other member is a
 * private helper reached from it.
 */
@TraceMethod(method = "openDeepLink", product = "pay")
@JsApiExport
class PayOpenDeepLinkExecute : BaseJsApiExecutor() {

    private val TAG = "PayOpenDeepLinkExecute"

    companion object {
        /**
         * Times how long the user spends on other screens of the target package after the link
         * opens, and reports once the original Activity, matched by its hashCode, is resumed
         * again. Only activities whose packageName equals packageName are looked at. Time builds
         * up in segments that start when a non-original Activity resumes and end when it pauses or
         * when the original comes back. Once the package has no started Activity, timing freezes
         * for good. The instance unregisters itself after reporting or when the original Activity
         * is destroyed.
         */
        class BrowseTimingCallbacks(
            private val remainingTime: Int,
            private val execute: PayOpenDeepLinkExecute,
            private val callback: JsApiCallback?,
            private val application: Application,
            private val packageName: String,
            private val originalActivityHash: Int
        ) : Application.ActivityLifecycleCallbacks {
            /**
             * Sum of the closed segments in milliseconds, turned into whole seconds only when the
             * result is built.
             */
            private var totalBrowseMs: Long = 0L
            /**
             * Start of the running segment, with 0 meaning none is running; every check compares
             * against this 0.
             */
            private var segmentStartMs: Long = 0L
            /**
             * Started but not yet stopped activities of the target package. It is public so the
             * starter can set it to 1 for the original Activity, which started before registration
             * and so never passes through onActivityStarted.
             */
            var startedCount: Int = 0
            /**
             * Set once, when the package has no started Activity after the user left the original;
             * it is never reset, so no later segment is timed.
             */
            private var hasGoneBackground = false
            /**
             * Set on the first resume of a non-original Activity in the package. A resume of the
             * original before that does not report, so a report needs a trip away and back.
             */
            private var hasLeftOriginal = false
            /**
             * Cleared after reporting or cleanup; the resume, pause and destroy handlers return at
             * once when it is false.
             */
            private var active = true

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                // 不需要处理
            }

            /**
             * Counts even when active is false; together with onActivityStopped it tells when the
             * package has no visible screen.
             */
            override fun onActivityStarted(activity: Activity) {
                // 只统计目标包内的屏幕可见数量
                if (activity.packageName != packageName) return
                startedCount++
                Logger2.info(
                    "${execute.TAG} onActivityStarted: ${activity.javaClass.simpleName}, " +
                            "startedCountInPkg=$startedCount"
                )
            }

            /**
             * Either ends timing and reports, for the original Activity after a trip away, or
             * starts a segment, for any other Activity of the package.
             */
            override fun onActivityResumed(activity: Activity) {
                if (!active) return
                if (activity.packageName != packageName) return

                // The match is made on the instance's hashCode, so a new instance of the same
                // Activity class counts as a non-original screen.
                val isOriginal = activity.hashCode() == originalActivityHash
                Logger2.info(
                    "${execute.TAG} Resumed: ${activity.javaClass.simpleName}. " +
                            "IsOriginalInstance: $isOriginal, HasLeft: $hasLeftOriginal"
                )
                if (isOriginal) {
                    // 只有曾经离开过 Activity A 才认为是“真正回到被拉起页面”
                    if (hasLeftOriginal && active) {
                        val now = System.currentTimeMillis()
                        // 先计算当前浏览段时长（若是从后台返回，则不再累加这段）
                        if (!hasGoneBackground && segmentStartMs > 0L) {
                            val segment = now - segmentStartMs
                            totalBrowseMs += if (segment < 0) 0L else segment
                            segmentStartMs = 0L
                        }
                        // Example: remainingTime 30 with segments of 8000 ms and 4500 ms gives
                        // totalBrowseMs 12500, duration 12 (integer division drops the 500 ms) and
                        // timeLeft 18; a total of 40000 ms gives 30 - 40 = -10, clamped to
                        // timeLeft 0.
                        val duration = totalBrowseMs / 1000
                        val safeDuration = if (duration < 0) 0L else duration
                        val finalBrowseTime = (remainingTime - safeDuration).let { if (it < 0) 0L else it }
                        // 清除浮球回调，防止被覆盖
                        try {
                            // Cleared before onSuccess so the float ball path cannot send its own
                            // result through the same JS callback afterwards; if clearing throws,
                            // it is logged and the report still goes out.
                            PayFloatBallManager.clearCallback()
                            Logger2.info("${execute.TAG} Cleared float ball callback to prevent override")
                        } catch (e: Exception) {
                            Logger2.error("${execute.TAG} Failed to clear float ball callback: ${e.message}")
                        }

                        // The JS side receives duration and timeLeft in seconds, plus the target
                        // package name.
                        val result = JSONObject().apply {
                            put("duration", safeDuration)
                            put("packageName", packageName)
                            put("timeLeft", finalBrowseTime)
                        }

                        Logger2.info("${execute.TAG} Returned to original Activity A: Tracking stopped, sending callback. result=$result")
                        callback?.onSuccess(result)
                        // 停止并清理监听
                        application.unregisterActivityLifecycleCallbacks(this)
                        active = false
                        Logger2.info(
                            "${execute.TAG} Returned to original Activity A: Tracking stopped and callback sent. " +
                                    "totalBrowseDurationMs=${totalBrowseMs}ms, duration=${safeDuration}s, " +
                                    "timeLeft=${finalBrowseTime}s, hasGoneBackground=$hasGoneBackground, " +
                                    "remainingTime=$remainingTime"
                        )
                    }
                } else {
                    // 标记已经离开过原 Activity
                    hasLeftOriginal = true
                    // 已经进入后台，则不再开启新的计时
                    if (hasGoneBackground) {
                        Logger2.info("${execute.TAG} Entered non-A activity but already backgrounded. Skip timing.")
                        return
                    }
                    // 只有在没有开始计时的情况下才启动新的计时
                    if (segmentStartMs <= 0L) {
                        segmentStartMs = System.currentTimeMillis()
                        Logger2.info("${execute.TAG} Entered non-A activity. Start timing at $segmentStartMs")
                    }
                }
            }

            /**
             * Ends the running segment when a non-original Activity of the package pauses; pauses
             * of the original are ignored because time spent on it is not counted.
             */
            override fun onActivityPaused(activity: Activity) {
                if (!active) return
                if (activity.packageName != packageName) return
                val isOriginal = activity.hashCode() == originalActivityHash
                Logger2.info(
                    "${execute.TAG} Paused: ${activity.javaClass.simpleName}"
                )
                if (!isOriginal && !hasGoneBackground && segmentStartMs > 0L) {
                    val now = System.currentTimeMillis()
                    val segment = now - segmentStartMs
                    val safeSegment = if (segment < 0) 0L else segment
                    totalBrowseMs += safeSegment
                    segmentStartMs = 0L
                    Logger2.info("${execute.TAG} Non-A activity paused. Segment=${safeSegment}ms, total=${totalBrowseMs}ms")
                }
            }

            override fun onActivityStopped(activity: Activity) {
                if (activity.packageName != packageName) return
                val before = startedCount
                // Clamped at 0, so extra stop events can never drive the count below zero.
                startedCount = (startedCount - 1).let { if (it < 0) 0 else it }
                Logger2.info(
                    "${execute.TAG} onActivityStopped: ${activity.javaClass.simpleName}, " +
                            "startedCountInPkg=$startedCount(before=$before)"
                )
                // Example: the count starts at 1 for the original; opening screen B makes it 2 and
                // stopping A makes it 1; pressing Home stops B, the count reaches 0, and timing
                // freezes at the current total.
                if (startedCount == 0) {
                    // 一旦切到后台，就认为从此之后不再计入计时（无论包内如何跳转）
                    if (hasLeftOriginal && !hasGoneBackground) {
                        // The pause of the last screen has usually ended the segment already;
                        // clearing the start here keeps any segment from spanning time in the
                        // background.
                        hasGoneBackground = true
                        // 不再累加后台时长
                        segmentStartMs = 0L
                        Logger2.info("${execute.TAG} App moved to background. Freeze timing. startedCountInPkg=$startedCount, total=${totalBrowseMs}ms")
                    }
                }
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
                // 不需要处理
            }

            override fun onActivityDestroyed(activity: Activity) {
                if (!active) return
                // Once the original instance is gone its resume cannot arrive, so the callbacks
                // unregister without reporting and this path sends nothing to the JS callback.
                if (activity.hashCode() == originalActivityHash) {
                    // 容错：如果原 Activity 被销毁，停止监听并清理
                    Logger2.warn(
                        "${execute.TAG} Original activity destroyed during tracking. Cleaning up. " +
                                "activity=${activity.javaClass.simpleName}, totalBrowseDurationMs=${totalBrowseMs}ms"
                    )
                    application.unregisterActivityLifecycleCallbacks(this)
                    active = false
                }
            }
        }
    }


    /**
     * 获取目标包对应的 LinkDetail
     * 优先级：同包 > 已安装应用 > downloadUrl 存在的第一个 detail > 第一个 detail
     */
    private fun getTargetLinkDetail(
        activity: Activity,
        linkDataAccount: LinkDataAccount,
        appPackageName: String
    ): LinkDataAccount.LinkDetail? {
        // A null list counts as empty and yields null, which the caller turns into failure -6.
        val linkDetailList = linkDataAccount.linkDetail ?: emptyList()
        Logger2.info("$TAG getTargetLinkDetail start: linkDetailCount=${linkDetailList.size}, appPackageName=$appPackageName")
        if (linkDetailList.isEmpty()) {
            Logger2.error("$TAG getTargetLinkDetail: linkDetailList is empty")
            return null
        }

        // 1. 优先匹配同包
        val sameDetail = linkDetailList.find { it.packageName == appPackageName }
        // Example: host package "a" with details [b, a] returns the "a" detail at once, whatever
        // is installed.
        if (sameDetail != null) {
            Logger2.info("$TAG Found same package detail: packageName=${sameDetail.packageName}, linkType=${sameDetail.linkType}")
            return sameDetail
        }

        // 2. 检查是否有已安装的应用（SDK内部检查）
        val installedDetail = linkDetailList.find { detail ->
            val pkg = detail.packageName
            // Null or empty package names are skipped before PackageInstallChecker is asked, using
            // the application context.
            pkg?.isNotEmpty() == true && PackageInstallChecker.isInstalled(
                activity.applicationContext,
                detail.packageName
            )
        }
        // Example: host "a" with details [b not installed, c installed] returns c even though b
        // comes first.
        if (installedDetail != null) {
            Logger2.info("$TAG Found installed package detail: packageName=${installedDetail.packageName}, linkType=${installedDetail.linkType}")
            return installedDetail
        }

        // 3. downloadUrl 类型：从 detail 中选择第一个有 packageName 的
        if (!linkDataAccount.downloadUrl.isNullOrEmpty()) {
            // Reached only when the account has a download URL. Unlike the last step it skips
            // details without a package name, so [null, "d"] yields "d" here but the null one in
            // the last step.
            val detailWithPackage = linkDetailList.firstOrNull { detail ->
                val pkg = detail.packageName
                pkg?.isNotEmpty() == true
            }
            if (detailWithPackage != null) {
                Logger2.info("$TAG Found package detail with downloadUrl: packageName=${detailWithPackage.packageName}, linkType=${detailWithPackage.linkType}, downloadUrl=${linkDataAccount.downloadUrl}")
                return detailWithPackage
            }
        }

        // 4. fallback: 第一个 detail
        val firstDetail = linkDetailList.first()
        Logger2.info("$TAG Using first detail as fallback: packageName=${firstDetail.packageName}, linkType=${firstDetail.linkType}")
        return firstDetail
    }

    /**
     * 处理打开 DeepLink 的核心逻辑
     */
    private fun handleOpenDeepLink(
        activity: Activity,
        countryCode: String?,
        fragment: JsApiFragment?,
        packageName: String,
        remainingTime: String,
        linkDataAccount: LinkDataAccount,
        trackData: String?,
        callback: JsApiCallback?,
        isSamePackage: Boolean,
        linkType: String
    ) {
        Logger2.info("$TAG handleOpenDeepLink start: packageName=$packageName, remainingTime=$remainingTime, linkType=$linkType, isSamePackage=$isSamePackage, countryCode=$countryCode, trackId=${linkDataAccount.trackId}")

        // 获取当前应用的包名
        val appPackageName = activity.packageName

        // The float ball is prepared before the link opens. Its FloatBallCallback forwards results
        // to the same JS callback, which BrowseTimingCallbacks clears later for same-package
        // timing. The returned Result picks the branch below.
        val callbackResult = PayFloatBallManager.prepareFloatBall(
            activity,
            packageName,
            remainingTime,
            trackData,
            object : PayFloatBallManager.FloatBallCallback {
                override fun onSuccess(result: JSONObject) {
                    Logger2.info("$TAG FloatBallCallback onSuccess: result=$result, isSamePackage=$isSamePackage")
                    callback?.onSuccess(result)
                }

                override fun onFailure(code: Int, message: String) {
                    Logger2.error("$TAG FloatBallCallback onFailure: code=$code, message=$message, packageName=$packageName, isSamePackage=$isSamePackage")
                    callback?.onFailure(code, message)
                }
            }
        )

        // 如果是 H5 类型，需要重新初始化 DeepLinkHelper
        if (linkType == "WEBVIEW") {
            // The country code from the JS call is used first, then GalvoZaInit.countryCode; if
            // neither is present, DeepLinkHelper is left unchanged and only a warning is logged.
            var finalCountryCode = countryCode
            if (finalCountryCode == null) {
                finalCountryCode = GalvoZaInit.countryCode
            }

            Logger2.info("$TAG H5 type detected, countryCode=$finalCountryCode")

            if (!finalCountryCode.isNullOrEmpty()) {
                try {
                    // Replaces any earlier DeepLinkHelper.activityCallback with new Params built
                    // from the country code.
                    DeepLinkHelper.activityCallback = ExecuteTaskContinuation.Params(
                        false, finalCountryCode, "", "", "", null, null, null
                    )
                    Logger2.info("$TAG DeepLinkHelper.init success for H5 type")
                } catch (e: Exception) {
                    Logger2.error("$TAG DeepLinkHelper.init failed for H5 type: ${e.message}, countryCode=$finalCountryCode")
                }
            } else {
                Logger2.warn("$TAG H5 type but countryCode is null or empty, countryCode=$countryCode, GalvoZaInit.countryCode=${GalvoZaInit.countryCode}")
            }
        }

        // Success opens the link with a float ball, Failure is split into permission and other
        // errors, and any other result type fails with -12.
        when (callbackResult) {
            is PayFloatBallManager.Result.Success<*> -> {
                Logger2.info("$TAG PayFloatBallManager.prepareFloatBall success, setting fragment")
                // The fragment is handed to PayFloatBallManager before the link opens.
                PayFloatBallManager.setFragment(fragment)
                try {
                    // 根据 linkType 选择要使用的 linkDetailList
                    // 如果是 NATIVE 类型，传递整个 linkDetailList
                    // 其他类型只传递第一个 detail
                    val linkDetailsToUse = if (linkType == "NATIVE") {
                        linkDataAccount.linkDetail
                    } else {
                        // handleJsApi always passes an account with one detail, so both branches
                        // yield that same detail here.
                        val linkDetailList = linkDataAccount.linkDetail
                        if (linkDetailList != null) linkDetailList.take(1) else null
                    }

                    Logger2.info("$TAG linkDetailsToUse count=${linkDetailsToUse?.size ?: 0}, linkType=$linkType")

                    val newLink = if (linkDetailsToUse != null) {
                        LinkCopier.copyLinks(linkDetailsToUse)
                    } else {
                        null
                    }

                    // Null comes from a null detail list or from LinkCopier returning null; either
                    // fails with -7 before anything is opened.
                    if (newLink == null) {
                        Logger2.error("$TAG Failed to convert linkDataAccount to Link")
                        callback?.onFailure(-7, "Failed to convert linkDataAccount to Link")
                        return
                    }
                    // Compared with true, so a null result counts as failure and gives -10.
                    val startDone = DeepLinkHelper.openLinkWithContext(activity, activity.applicationContext, newLink)
                    Logger2.info("$TAG Opening DeepLink: startDone: $startDone, packageName=$packageName")

                    // 检查 DeepLink 是否启动成功
                    if (startDone != true) {
                        Logger2.error("$TAG Failed to open deeplink, link=$newLink, linkType=$linkType, packageName=$packageName")
                        callback?.onFailure(-10, "Failed to open deeplink")
                        return
                    }

                    // The service starts only after the link opened, so a failed link never shows
                    // a float ball.
                    val startServiceResult = PayFloatBallManager.startFloatBallService(
                        activity.applicationContext,
                        packageName,
                        remainingTime
                    )
                    when (startServiceResult) {
                        is PayFloatBallManager.Result.Success<*> -> {
                            Logger2.info("$TAG Float ball service started successfully, isSamePackage=$isSamePackage")
                            // 埋点：浮球显示
                            GalvoZaReporter.reportFloatBallShow(appPackageName, trackData)
                            if (isSamePackage) {
                                Logger2.info("$TAG Same package detected, starting accurate tracking, remainingTime=$remainingTime")
                                // A value that is not an integer, such as "30s", becomes 0, so
                                // timeLeft is reported as 0.
                                val remaining = remainingTime.toIntOrNull() ?: 0
                                // 使用 activity.hashCode() 与 Lifecycle 回调中的 hashCode 比较
                                startAccurateTrackingForSamePackage(
                                    activity,
                                    packageName,
                                    remaining,
                                    callback
                                )
                            } else {
                                // For another package the result later arrives through the
                                // FloatBallCallback registered by prepareFloatBall.
                                Logger2.info("$TAG Different package, using default float ball callback behavior")
                            }
                            return
                        }

                        is PayFloatBallManager.Result.Failure -> {
                            val error =
                                "Failed to start float ball service: ${startServiceResult.message}"
                            Logger2.error("$TAG $error, packageName=$packageName, isSamePackage=$isSamePackage")
                            // 如果启动浮球服务失败，但应用已拉起，开始计时
                            startTimingWithoutFloatBall(
                                activity = activity,
                                packageName = packageName,
                                remainingTime = remainingTime,
                                callback = callback,
                                isSamePackage = isSamePackage,
                            )
                        }

                        else -> {
                            Logger2.error("$TAG Unknown result when starting float ball service: ${startServiceResult.javaClass.simpleName}, packageName=$packageName")
                        }
                    }
                } catch (e: Exception) {
                    val error = "Failed to open deeplink: ${e.message}"
                    Logger2.error("$TAG $error, linkType=$linkType, packageName=$packageName, isSamePackage=$isSamePackage")
                    // Any exception while copying, opening or starting the service is reported as
                    // -8 with its message.
                    callback?.onFailure(-8, error)
                }
            }

            is PayFloatBallManager.Result.Failure -> {
                Logger2.warn("${TAG} PayFloatBallManager.prepareFloatBall failed:message=${callbackResult.message}, packageName=$packageName")

                // 检查是否是权限问题
                val isPermissionError = callbackResult.message.let { message ->
                    message.contains("Do not have SYSTEM_ALERT_WINDOW permission") ||
                            message.contains("checkFloatBallPermission")
                }

                if (isPermissionError) {
                    // 没有权限时，直接拉起应用并计时，不显示浮球 UI
                    Logger2.info("$TAG No float ball permission, isSamePackage=$isSamePackage")
                    try {
                        // 根据 linkType 选择要使用的 linkDetailList
                        // 如果是 NATIVE 类型，传递整个 linkDetailList
                        // 其他类型只传递第一个 detail
                        val linkDetailsToUse = if (linkType == "NATIVE") {
                            linkDataAccount.linkDetail
                        } else {
                            val linkDetailList = linkDataAccount.linkDetail
                            if (linkDetailList != null) linkDetailList.take(1) else null
                        }

                        val link = if (linkDetailsToUse != null) {
                            LinkCopier.copyLinks(linkDetailsToUse)
                        } else {
                            null
                        }

                        if (link != null) {
                            Logger2.info("$TAG Opening DeepLink without float ball permission: link=$link")
                            // Unlike the float ball path, this opens with openLink and the
                            // Activity alone.
                            val startSuccess = DeepLinkHelper.openLink(activity, link)
                            Logger2.info("$TAG DeepLink opened successfully (no float ball permission) result=${startSuccess}")

                            // 检查 DeepLink 是否启动成功
                            if (startSuccess != true) {
                                Logger2.error("$TAG Failed to open deeplink, link=$link, linkType=$linkType")
                                callback?.onFailure(-10, "Failed to open deeplink")
                                return
                            }

                            // 不显示浮球，但开始计时
                            startTimingWithoutFloatBall(
                                activity = activity,
                                packageName = packageName,
                                remainingTime = remainingTime,
                                callback = callback,
                                isSamePackage = isSamePackage,
                            )
                        } else {
                            Logger2.error("$TAG Failed to convert linkDataAccount to Link")
                            // This path reports -9, whereas the float ball path reports -7 for the
                            // same missing link.
                            callback?.onFailure(-9, "Failed to convert linkDataAccount to Link")
                            return
                        }
                    } catch (e: Exception) {
                        val error = "Failed to open deeplink: ${e.message}"
                        Logger2.error("$TAG $error, linkType=$linkType, packageName=$packageName, isSamePackage=$isSamePackage")
                        callback?.onFailure(-10, error)
                        // 清理资源
                        activity.application?.let { app ->
                            TimeTrackingManager.currentTask = null
                            TimeTrackingManager.lifecycleCallbacks?.let {
                                app.unregisterActivityLifecycleCallbacks(it)
                                TimeTrackingManager.lifecycleCallbacks = null
                                TimeTrackingManager.lifecycleRegistered = false
                                Logger2.info( "TimeTrackingManager lifecycle callbacks unregistered")
                            }
                        }
                    }
                } else {
                    // 其他类型的失败，记录错误，不尝试打开链接
                    val error = "PayFloatBallManager.prepareFloatBall failed: ${callbackResult.message}"
                    Logger2.error("$TAG $error")
                    // The raw failure message from prepareFloatBall is passed to JS as is.
                    callback?.onFailure(-11, callbackResult.message)
                }
            }

            else -> {
                Logger2.error("${TAG} Unknown result type: ${callbackResult.javaClass.simpleName}, packageName=$packageName, linkType=$linkType")
                callback?.onFailure(-12, "Unknown reason")
            }
        }
    }

    /**
     * Same-package timing: BrowseTimingCallbacks is registered for the current Activity instance
     * and reports once that instance resumes again.
     */
    private fun startAccurateTrackingForSamePackage(
        activity: Activity,
        packageName: String,
        remainingTime: Int,
        callback: JsApiCallback?,
    ) {
        val originalActivityHash = activity.hashCode()
        // Without an Application this returns quietly: no timing starts and the callback is never
        // called.
        val application = activity.application ?: return
        val callbacks = BrowseTimingCallbacks(remainingTime,
            this@PayOpenDeepLinkExecute,
            callback,
            application,
            packageName,
            originalActivityHash)
        application.registerActivityLifecycleCallbacks(callbacks)
        // 原 Activity 已处于启动状态，计数从 1 开始
        callbacks.startedCount = 1
        Logger2.info("$TAG Accurate tracking started. Original Activity HashCode: $originalActivityHash")
    }

    /**
     * 开始计时（不显示浮球）
     * 当没有权限或浮球服务启动失败时使用
     * 支持同包时的精确计时和非同包时的标准计时
     */
    private fun startTimingWithoutFloatBall(
        activity: Activity,
        packageName: String,
        remainingTime: String,
        callback: JsApiCallback?,
        isSamePackage: Boolean,
    ) {
        Logger2.info("$TAG startTimingWithoutFloatBall: packageName=$packageName, remainingTime=$remainingTime, isSamePackage=$isSamePackage")

        // An unparsable remainingTime becomes 0 for both timing paths.
        val remainingTimeInt = remainingTime.toIntOrNull() ?: 0

        // 使用 activity.application
        val application = activity.application
        if (application == null) {
            Logger2.error("$TAG Failed to get Application instance for timing, activity=${activity.javaClass.simpleName}, packageName=$packageName")
            // With no Application there is nothing to register on, so this fails with -13 and no
            // timing starts.
            callback?.onFailure(-13, "Failed to get Application instance for timing")
            return
        }

        if (isSamePackage) {
            // 同包时使用精确计时（支持进入原 Activity A 时计时）
            Logger2.info("$TAG Same package, starting accurate tracking, remaining=$remainingTimeInt")
            startAccurateTrackingForSamePackage(
                activity,
                packageName,
                remainingTimeInt,
                callback
            )
        } else {
            // 非同包时使用标准的生命周期计时
            Logger2.info("$TAG Different package, starting standard lifecycle tracking, remaining=$remainingTimeInt")
            // For another package, TimeTrackingManager times the visit and its report() result is
            // forwarded as onSuccess.
            TimeTrackingManager.startTracking(
                application,
                packageName,
                remainingTimeInt,
                object : TimeTrackingManager.TimeTrackingCallback {
                    override fun report(result: JSONObject) {
                        Logger2.info("$TAG TimeTrackingManager callback onResult: result=$result")
                        callback?.onSuccess(result)
                    }
                }
            )
        }
        Logger2.info("$TAG start timing without float ball completed, remainingTime=$remainingTimeInt, isSamePackage=$isSamePackage")
    }

    override fun handleJsApi(
        fragment: JsApiFragment?,
        apiArguments: JsApiArguments?,
        callback: JsApiCallback?
    ) {
        // The whole body sits under a Throwable catch, so any error that escapes the steps below
        // becomes -5 with its message.
        try {
            val activity = fragment?.activity
            if (activity == null) {
                Logger2.error("$TAG activity is null, fragment=${fragment?.javaClass?.simpleName}")
                callback?.onFailure(-1, "activity is null")
                return
            }

            // optString with a null default gives null for a missing key; only linkInfo and
            // remainingTime are required, while countryCode and trackData may stay null.
            val linkInfoJson = apiArguments?.params?.optString("linkInfo", null)
            val remainingTime = apiArguments?.params?.optString("remainingTime", null)
            val countryCode = apiArguments?.params?.optString("countryCode", null)
            val trackData = apiArguments?.params?.optString("trackData", null)

            if (linkInfoJson == null || linkInfoJson.isEmpty()) {
                Logger2.error("$TAG linkInfo is null or empty, apiArguments=${apiArguments?.params?.toString()}")
                callback?.onFailure(-2, "linkInfo is null or empty")
                return
            }

            if (remainingTime == null || remainingTime.isEmpty()) {
                Logger2.error("$TAG remainingTime is null or empty, linkInfoJson=$linkInfoJson")
                callback?.onFailure(-3, "remainingTime is null or empty")
                return
            }

            // 解析 linkInfoJson，支持两种场景：
            // 1. downloadUrl：下载链接（包含 trackId, linkDetail）
            // 2. deeplink：深度链接（包含 linkType）
            val linkDataAccount = try {
                val gson = Gson()
                // The anonymous TypeToken subclass supplies the type; a parse exception is
                // reported as -4 without being logged.
                val result = gson.fromJson(
                    linkInfoJson,
                    object : TypeToken<LinkDataAccount>() {}
                )
                Logger2.info("$TAG linkInfo parsed successfully, trackId=${result.trackId}, downloadUrl=${result.downloadUrl}, linkDetailCount=${result.linkDetail?.size ?: 0}")
                result
            } catch (e: Exception) {
                callback?.onFailure(-4, "Failed to parse linkInfo: ${e.message}")
                return
            }

            // 获取当前应用的包名
            val appPackageName = activity.packageName

            // 获取目标包对应的 LinkDetail
            val linkDetail = getTargetLinkDetail(activity, linkDataAccount, appPackageName)
            if (linkDetail == null) {
                Logger2.error("$TAG No valid linkDetail found, appPackageName=$appPackageName")
                callback?.onFailure(-6, "No valid linkDetail found")
                return
            }

            // H5 类型：若 packageName 为空，使用当前应用包名
            var finalPackageName = linkDetail.packageName
            // A WEBVIEW detail with no package name takes the host package. This changes the
            // parsed detail itself, which WEBVIEW then treats as the same package.
            if (linkDetail.linkType == "WEBVIEW" &&
                (finalPackageName == null || finalPackageName.isEmpty())
            ) {
                linkDetail.packageName = appPackageName
            }

            // 计算最终的 packageName、linkType 和 isSamePackage
            val targetPackageName = linkDetail.packageName
            // A missing linkType becomes "", which falls to the last branch of the check below.
            val linkType = linkDetail.linkType ?: ""

            // 统一判断逻辑：H5 和 DeepLink 都需要判断是否同包
            // H5 类型：视为同包
            // DeepLink 类型：根据 targetPackageName 和 appPackageName 判断
            val isSamePackage = when (linkType) {
                "WEBVIEW" -> true // H5 类型：视为同包
                "BROWSER" -> false // Browser 类型：需要计时和显示浮球
                "NATIVE" -> {
                    // DeepLink 类型：检查包名是否非空且相等
                    val webviewCheck = targetPackageName?.isNotEmpty() == true
                    // For NATIVE, as for unknown types, the package counts as the same only when
                    // it is non-empty and equal to the host's: target "x" with host "x" gives
                    // true, a null target gives false, and BROWSER is always false even when the
                    // names match.
                    val packageMatch = targetPackageName == appPackageName
                    webviewCheck && packageMatch
                }

                else -> {
                    // 其他类型：根据包名判断
                    targetPackageName?.isNotEmpty() == true && targetPackageName == appPackageName
                }
            }

            Logger2.info("$TAG Final target: linkType=$linkType, targetPackageName=$targetPackageName, isSamePackage=$isSamePackage, appPackageName=$appPackageName")

            // 构建新的 LinkDataAccount，只包含选中的 linkDetail（用于 handleOpenDeepLink）
            val finalLinkDataAccount = LinkDataAccount().apply {
                // The new account keeps trackId and downloadUrl but holds only the chosen detail.
                trackId = linkDataAccount.trackId
                downloadUrl = linkDataAccount.downloadUrl
                this.linkDetail = listOf(linkDetail)
            }

            Logger2.info("$TAG Start handleOpenDeepLink, countryCode=$countryCode, remainingTime=$remainingTime")
            // A null target package, possible for non-WEBVIEW details, falls back to the host
            // package for the float ball and timing.
            handleOpenDeepLink(
                activity,
                countryCode,
                fragment,
                targetPackageName ?: appPackageName,
                remainingTime,
                finalLinkDataAccount,
                trackData,
                callback,
                isSamePackage,
                linkType
            )
        } catch (t: Throwable) {
            val error = "handleJsApi error: ${t.message}"
            Logger2.error("$TAG $error")
            // A Throwable with no message is reported as "Unknown error".
            callback?.onFailure(-5, t.message ?: "Unknown error")
        }
    }
}
