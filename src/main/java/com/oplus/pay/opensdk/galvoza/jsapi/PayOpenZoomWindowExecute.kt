/*
 * Handles the openZoomWindow JS call by reading packageName and trackData from the call's JSON,
 * reporting each stage of the request through GalvoZaReporter and uploading a float_window_request
 * trace through TraceHolder.autoTrace. It then checks the context, the requested package name and
 * PayZoomWindowManager.isSupport, in that order. Only after all three pass does it save the track
 * data, open the window and hand the fragment to PayZoomWindowManager. Each refused check reports
 * an ERROR stage, calls onFailure with its own code and returns; a normal run ends with a
 * show-success report and onSuccess.
 */
package com.oplus.pay.opensdk.galvoza.jsapi

import android.content.Context
import android.os.Build
import app.jsbridge.status.OpenZoomWindowStatus
import app.trace2.TraceHolder
import com.oplus.pay.opensdk.galvoza.manager.PayZoomWindowManager
import com.oplus.pay.opensdk.galvoza.statistic.TrackDataBean
import com.oplus.web.container.comunication.jsapi.BaseJsApiExecutor
import annotations.JsApiExport
import jsbridge.JsApiArguments
import jsbridge.JsApiCallback
import jsbridge.JsApiFragment
import logging.Logger2
import org.json.JSONObject
import galvoza.report.GalvoZaReporter
import trace.ResultStatus
import tracing.TraceMethod
import java.util.Collections

@TraceMethod(method = "openZoomWindow", product = "pay")
@JsApiExport
class PayOpenZoomWindowExecute : BaseJsApiExecutor() {
    private val TAG = "PayOpenZoomWindowExecute"

    override fun handleJsApi(
        fragment: JsApiFragment?,
        apiArguments: JsApiArguments?,
        callback: JsApiCallback?
    ) {
        // Add call log
        Logger2.debug("$TAG handleJsApi called")

        val jsonObject: JSONObject? = apiArguments?.params
        // With a null fallback, a missing trackData key gives null, which is passed on as is to
        // every report and to TrackDataBean.fromJson.
        val trackData: String? = jsonObject?.optString("trackData", null)

        // Track openZoomWindow method call
        val callMethodStatus = OpenZoomWindowStatus.CALL_OPEN_ZOOM_WINDOW
        // This report is sent before any validation, so every call is counted, including the ones
        // refused below.
        GalvoZaReporter.reportOpenZoomWindow(
            callMethodStatus.code,
            ResultStatus.SUCCESS.value,
            callMethodStatus.desc,
            trackData
        )

        // The context is null when the fragment or its activity is absent, and it is used only as
        // the first gate below.
        val context: Context? = fragment?.activity?.applicationContext
        // optString without a fallback returns "" for a missing key, so packageName is null only
        // when the arguments or their JSON are absent; the check below refuses both.
        val packageName: String? = jsonObject?.optString("packageName")
        // This is the host activity's own package, not the requested one: it goes into the traces
        // and keys saveTrackData, and it falls back to "" when there is no activity.
        val pkgName: String = fragment?.activity?.packageName ?: ""

        val trackDataBean = TrackDataBean.fromJson(trackData)

        val sdkType = "_GalvoZa"
        // Each id falls back to "" when fromJson gives null, so the trace map always carries all
        // nine keys.
        val st_request_id = trackDataBean?.stRequestId ?: ""
        val task_id = trackDataBean?.taskId ?: ""
        val trace_id = trackDataBean?.traceId ?: ""
        val app_id = trackDataBean?.appId ?: ""
        val task_type = trackDataBean?.taskType ?: ""
        val methodId = "event_id_float_window_request"
        val params = mapOf(
            "log_tag" to "2015103",
            "sdkType" to sdkType,
            "event_id" to "float_window_request",
            "st_request_id" to st_request_id,
            "task_id" to task_id,
            "trace_id" to trace_id,
            "app_id" to app_id,
            "task_type" to task_type,
            "packageName" to pkgName
        )
        // The two header keys are merged with params into a fresh HashMap, which is then wrapped
        // read-only so that any attempt to change the uploaded map throws; no key appears in both
        // maps.
        val traceParams: Map<String, String> = Collections.unmodifiableMap(HashMap(mapOf(
            "method_id" to methodId,
            "categoryId" to "2015103"
        ) + params))
        // If there is no trace instance yet, the upload is skipped and handling goes on.
        TraceHolder.autoTrace?.upload(traceParams)

        // Track openZoomWindow params validation
        val paramValidateStatus = OpenZoomWindowStatus.PARAM_VALIDATE
        if (context == null) {
            GalvoZaReporter.reportOpenZoomWindow(
                paramValidateStatus.code,
                ResultStatus.ERROR.value,
                "context is null",
                trackData
            )
            callback?.onFailure(-1, "context is null")
            return
        }

        // A missing key yields "" here, so an absent packageName and an empty one both end with
        // code -2; the SUCCESS validation report is sent only when both checks pass.
        if (packageName.isNullOrEmpty()) {
            GalvoZaReporter.reportOpenZoomWindow(
                paramValidateStatus.code,
                ResultStatus.ERROR.value,
                "packageName is null",
                trackData
            )
            callback?.onFailure(-2, "packageName is null")
            return
        } else {
            GalvoZaReporter.reportOpenZoomWindow(
                paramValidateStatus.code,
                ResultStatus.SUCCESS.value,
                paramValidateStatus.desc,
                trackData
            )
        }

        // An unsupported device gets a PERMISSION_CHECK error report whose message carries
        // Build.VERSION.SDK_INT, plus a second trace below.
        if (!PayZoomWindowManager.isSupport()) {
            // Track permission check failed

            GalvoZaReporter.reportOpenZoomWindow(
                OpenZoomWindowStatus.PERMISSION_CHECK.code,
                ResultStatus.ERROR.value,
                "must higher than OS11, current is ${Build.VERSION.SDK_INT}",
                trackData
            )

            // The ids are rebuilt from the same trackData, so this trace differs from the request
            // trace only in method_id and event_id.
            val sdkType = "_GalvoZa"
            val trackDataBean = TrackDataBean.fromJson(trackData)
            val st_request_id = trackDataBean?.stRequestId ?: ""
            val task_id = trackDataBean?.taskId ?: ""
            val trace_id = trackDataBean?.traceId ?: ""
            val app_id = trackDataBean?.appId ?: ""
            val task_type = trackDataBean?.taskType ?: ""

            val methodId = "event_id_float_window_permission"

            val params = mapOf(
                "log_tag" to "2015103",
                "sdkType" to sdkType,
                "event_id" to "float_window_permission",
                "st_request_id" to st_request_id,
                "task_id" to task_id,
                "trace_id" to trace_id,
                "app_id" to app_id,
                "task_type" to task_type,
                "packageName" to pkgName
            )
            val traceParams: Map<String, String> = Collections.unmodifiableMap(HashMap(mapOf(
                "method_id" to methodId,
                "categoryId" to "2015103"
            ) + params))
            TraceHolder.autoTrace?.upload(traceParams)

            // Code -3 is shared with the catch block below, and only the message tells the two
            // apart.
            callback?.onFailure(-3, "must higher than OS11, current is ${Build.VERSION.SDK_INT}")
            return
        }
        // Order matters here: track data is saved under the host pkgName before the window opens,
        // and setFragment runs only if openZoomWindow returns, so a throw skips setFragment and
        // reports SHOW_FAILED instead of success.
        try {
            // Track request to open zoom window
            val requestOpenStatus = OpenZoomWindowStatus.REQUEST_OPEN_ZOOM_WINDOW
            GalvoZaReporter.reportOpenZoomWindow(
                requestOpenStatus.code,
                ResultStatus.SUCCESS.value,
                requestOpenStatus.desc,
                trackData
            )

            GalvoZaReporter.saveTrackData(pkgName, trackData)

            // packageName is smart-cast to non-null after the isNullOrEmpty check, and the
            // activity existed when the context was read.
            PayZoomWindowManager.openZoomWindow(fragment?.activity, packageName)

            PayZoomWindowManager.setFragment(fragment)

            // Track zoom window show success
            val showSuccessStatus = OpenZoomWindowStatus.ZOOM_WINDOW_SHOW_SUCCESS
            GalvoZaReporter.reportOpenZoomWindow(
                showSuccessStatus.code,
                ResultStatus.SUCCESS.value,
                showSuccessStatus.desc,
                trackData
            )

            callback?.onSuccess()
        } catch (e: Exception) {
            // Track zoom window show failed
            GalvoZaReporter.reportOpenZoomWindow(
                OpenZoomWindowStatus.ZOOM_WINDOW_SHOW_FAILED.code,
                ResultStatus.ERROR.value,
                "Failed to open zoom window: ${e.message}",
                trackData
            )
            callback?.onFailure(-3, "Failed to open zoom window: ${e.message}")
        }
    }
}
