/*
 * Builds and uploads one tracking event per H5 bridge call result or flow step. There are two
 * shapes of event. Status-result events carry bizNode, bizCode, bizResult and bizErrorMsg; an
 * empty error message is filled from the desc of the status enum entry whose code matches bizCode,
 * and some of these events add five camelCase track keys through putTrackFields. Flow events
 * (float ball, float window, app launch, shortcut) put the same track values under snake_case keys
 * beside a package name and sometimes a result. Track data comes in as JSON text and is parsed on
 * each call. Every method returns without uploading when TraceHolder.autoTrace is null.
 * savedTrackData is a concurrent map keyed by package name and is changed only through
 * saveTrackData.
 */
package galvoza.report

import app.jsbridge.status.AccountVerifyStatus
import app.jsbridge.status.AddDesktopShortcutStatus
import app.jsbridge.status.CheckPackageInstalledStatus
import app.jsbridge.status.CheckShortcutStatus
import app.jsbridge.status.DownloadStatus
import app.jsbridge.status.HideZoomWindowStatus
import app.jsbridge.status.OpenAppCountTimeStatus
import app.jsbridge.status.OpenAppStatus
import app.jsbridge.status.OpenFloatBallStatus
import app.jsbridge.status.OpenZoomWindowStatus
import app.jsbridge.status.TokenDownloadStatus
import app.jsbridge.status.ZoomWindowStateStatus
import app.trace2.TraceHolder
import app.web.util.WebContainerUtils
import com.oplus.pay.opensdk.galvoza.statistic.TrackDataBean
import java.util.Collections
import trace.CallRoute

/**
 * 任务墙 H5 JSBridge 相关事件上报：账号校验、打开应用、悬浮球、失败原因 lookup 等。
 * 通过 TraceHolder.autoTrace.upload 上报埋点。
 */
object GalvoZaReporter {

    /** Track data of the last zoom window opened for each host package, kept for its later reports. */
    @JvmField
    val savedTrackData = java.util.concurrent.ConcurrentHashMap<String, String>()

    /** Keeps [trackData] for [packageName]; null track data removes the entry. */
    fun saveTrackData(packageName: String, trackData: String?) {
        // ConcurrentHashMap rejects null values, so a null trackData has to become a remove rather
        // than a put. Passing null therefore clears a package's entry, and a second save for the
        // same package replaces the first.
        if (trackData == null) savedTrackData.remove(packageName) else savedTrackData[packageName] = trackData
    }

    /**
     * Writes the five track values into map under camelCase keys and replaces any entries that
     * already use those keys. A null bean still writes all five keys as empty strings, so every
     * event built through here has the same key set. The parameter is a LinkedHashMap, which is
     * why callers cast their toMutableMap copies; the cast holds because that stdlib call returns
     * a LinkedHashMap.
     */
    fun putTrackFields(map: LinkedHashMap<String, String>, bean: TrackDataBean?) {
        map["stRequestId"] = bean?.stRequestId ?: ""
        map["taskId"] = bean?.taskId ?: ""
        map["traceId"] = bean?.traceId ?: ""
        map["appId"] = bean?.appId ?: ""
        map["taskType"] = bean?.taskType ?: ""
    }

    /**
     * Status-result event without track fields. If bizErrorMsg is empty, it is replaced by the
     * desc of the matching AccountVerifyStatus, or by an empty string when no code matches. A
     * non-empty message such as "timeout" is sent as given, whatever the code.
     */
    fun reportAccountVerify(bizCode: String, bizResult: String, bizErrorMsg: String) {
        val bizNode = CallRoute.H5_CALL_GALVOZA_SDK.value
        // Returning here, before any lookup or map is built, means no work is done and nothing is
        // uploaded when no trace writer is installed.
        val writer = TraceHolder.autoTrace ?: return
        val safeErrorMsg = bizErrorMsg
        val errorMsg = if (safeErrorMsg.isEmpty()) {
            // firstOrNull here and find in other methods behave the same: each returns the first
            // entry in declaration order whose code equals bizCode, so when two entries share a
            // code, the earlier entry's desc wins.
            AccountVerifyStatus.values().firstOrNull { it.code == bizCode }?.desc.orEmpty()
        } else {
            safeErrorMsg
        }
        // The map is read-only and its iteration order follows hashing. In this family of events,
        // method_id and event_id carry one identical value, and categoryId and log_tag carry
        // another.
        val fields = Collections.unmodifiableMap(hashMapOf(
            "method_id" to "event_id_account_verify",
            "categoryId" to "2015103",
            "log_tag" to "2015103",
            "sdkType" to "_GalvoZa",
            "event_id" to "event_id_account_verify",
            "bizNode" to bizNode,
            "bizCode" to bizCode,
            "bizResult" to bizResult,
            "bizErrorMsg" to errorMsg
        ))
        // The read-only map goes to upload as is, so this event has no track keys at all.
        writer.upload(fields)
    }

    /**
     * Same status-result layout as reportAccountVerify, with the AddDesktopShortcutStatus lookup
     * and the five track fields parsed from trackJson.
     */
    fun reportAddDesk(bizCode: String, bizResult: String, bizErrorMsg: String, trackJson: String?) {
        val bizNode = CallRoute.H5_CALL_GALVOZA_SDK.value
        // The parsed bean may be null; putTrackFields then writes empty strings for all five track
        // keys instead of leaving them out.
        val trackDataBean = TrackDataBean.fromJson(trackJson)
        val safeErrorMsg = bizErrorMsg
        val errorMsg = if (safeErrorMsg.isEmpty()) {
            AddDesktopShortcutStatus.values().find { it.code == bizCode }?.desc.orEmpty()
        } else {
            safeErrorMsg
        }
        val fields = Collections.unmodifiableMap(hashMapOf(
            "method_id" to "event_id_add_desk",
            "categoryId" to "2015103",
            "log_tag" to "2015103",
            "sdkType" to "_GalvoZa",
            "event_id" to "event_id_add_desk",
            "bizNode" to bizNode,
            "bizCode" to bizCode,
            "bizResult" to bizResult,
            "bizErrorMsg" to errorMsg
        ))
        // fields is unmodifiable, so a mutable copy is made before the track keys are added.
        // toMutableMap produces a LinkedHashMap, which is what lets the cast on the next line
        // succeed.
        var logMap: MutableMap<String, String> = fields.toMutableMap()
        putTrackFields(logMap as LinkedHashMap<String, String>, trackDataBean)
        // The writer is checked only after the map is built, so the status lookup and JSON parsing
        // still run when nothing will be uploaded.
        val writer = TraceHolder.autoTrace ?: return
        writer.upload(logMap)
    }

    /**
     * Shortcut check result, with the message filled from CheckShortcutStatus. Like
     * reportAccountVerify, it carries no track data.
     */
    fun reportCheckShortcut(bizCode: String, bizResult: String, bizErrorMsg: String) {
        val bizNode = CallRoute.H5_CALL_GALVOZA_SDK.value
        val writer = TraceHolder.autoTrace ?: return
        val safeErrorMsg = bizErrorMsg
        val errorMsg = if (safeErrorMsg.isEmpty()) {
            CheckShortcutStatus.values().firstOrNull { it.code == bizCode }?.desc.orEmpty()
        } else {
            safeErrorMsg
        }
        val fields = Collections.unmodifiableMap(hashMapOf(
            "method_id" to "event_id_check_shortcut",
            "categoryId" to "2015103",
            "log_tag" to "2015103",
            "sdkType" to "_GalvoZa",
            "event_id" to "event_id_check_shortcut",
            "bizNode" to bizNode,
            "bizCode" to bizCode,
            "bizResult" to bizResult,
            "bizErrorMsg" to errorMsg
        ))
        writer.upload(fields)
    }

    /**
     * Flow event with no bizNode or status fields. Track values go under snake_case keys
     * (st_request_id rather than the stRequestId that putTrackFields uses), and each null falls
     * back to an empty string. event_id drops the event_id_ prefix that method_id keeps. A null
     * packageName is sent as an empty string.
     */
    fun reportFloatBallPermissionCheck(packageName: String?, trackJson: String?) {
        val trackDataBean = TrackDataBean.fromJson(trackJson)
        val writer = TraceHolder.autoTrace ?: return
        val fields = Collections.unmodifiableMap(hashMapOf(
            "method_id" to "event_id_float_ball_permission_check",
            "categoryId" to "2015103",
            "log_tag" to "2015103",
            "sdkType" to "_GalvoZa",
            "event_id" to "float_ball_permission_check",
            "st_request_id" to (trackDataBean?.stRequestId ?: ""),
            "task_id" to (trackDataBean?.taskId ?: ""),
            "trace_id" to (trackDataBean?.traceId ?: ""),
            "app_id" to (trackDataBean?.appId ?: ""),
            "task_type" to (trackDataBean?.taskType ?: ""),
            "packageName" to (packageName ?: "")
        ))
        writer.upload(fields)
    }

    /**
     * Same key set as reportFloatBallPermissionCheck; only method_id and event_id differ.
     */
    fun reportFloatBallShow(packageName: String?, trackJson: String?) {
        val trackDataBean = TrackDataBean.fromJson(trackJson)
        val writer = TraceHolder.autoTrace ?: return
        val fields = Collections.unmodifiableMap(hashMapOf(
            "method_id" to "event_id_float_ball_show",
            "categoryId" to "2015103",
            "log_tag" to "2015103",
            "sdkType" to "_GalvoZa",
            "event_id" to "float_ball_show",
            "st_request_id" to (trackDataBean?.stRequestId ?: ""),
            "task_id" to (trackDataBean?.taskId ?: ""),
            "trace_id" to (trackDataBean?.traceId ?: ""),
            "app_id" to (trackDataBean?.appId ?: ""),
            "task_type" to (trackDataBean?.taskType ?: ""),
            "packageName" to (packageName ?: "")
        ))
        writer.upload(fields)
    }

    /**
     * Same key set as reportFloatBallPermissionCheck, with the float window identifiers.
     */
    fun reportFloatWindowShow(packageName: String?, trackJson: String?) {
        val trackDataBean = TrackDataBean.fromJson(trackJson)
        val writer = TraceHolder.autoTrace ?: return
        val fields = Collections.unmodifiableMap(hashMapOf(
            "method_id" to "event_id_float_window_show",
            "categoryId" to "2015103",
            "log_tag" to "2015103",
            "sdkType" to "_GalvoZa",
            "event_id" to "float_window_show",
            "st_request_id" to (trackDataBean?.stRequestId ?: ""),
            "task_id" to (trackDataBean?.taskId ?: ""),
            "trace_id" to (trackDataBean?.traceId ?: ""),
            "app_id" to (trackDataBean?.appId ?: ""),
            "task_type" to (trackDataBean?.taskType ?: ""),
            "packageName" to (packageName ?: "")
        ))
        writer.upload(fields)
    }

    /**
     * Status-result event for the zoom window state query, with the message taken from
     * ZoomWindowStateStatus and no track fields.
     */
    fun reportGetZoomWindowState(bizCode: String, bizResult: String, bizErrorMsg: String) {
        val bizNode = CallRoute.H5_CALL_GALVOZA_SDK.value
        val writer = TraceHolder.autoTrace ?: return
        val safeErrorMsg = bizErrorMsg
        val errorMsg = if (safeErrorMsg.isEmpty()) {
            ZoomWindowStateStatus.values().firstOrNull { it.code == bizCode }?.desc.orEmpty()
        } else {
            safeErrorMsg
        }
        val fields = Collections.unmodifiableMap(hashMapOf(
            "method_id" to "event_id_get_zoom_window_state",
            "categoryId" to "2015103",
            "log_tag" to "2015103",
            "sdkType" to "_GalvoZa",
            "event_id" to "event_id_get_zoom_window_state",
            "bizNode" to bizNode,
            "bizCode" to bizCode,
            "bizResult" to bizResult,
            "bizErrorMsg" to errorMsg
        ))
        writer.upload(fields)
    }

    /**
     * Same trackless layout, with the message taken from HideZoomWindowStatus.
     */
    fun reportHideZoomWindow(bizCode: String, bizResult: String, bizErrorMsg: String) {
        val bizNode = CallRoute.H5_CALL_GALVOZA_SDK.value
        val writer = TraceHolder.autoTrace ?: return
        val safeErrorMsg = bizErrorMsg
        val errorMsg = if (safeErrorMsg.isEmpty()) {
            HideZoomWindowStatus.values().firstOrNull { it.code == bizCode }?.desc.orEmpty()
        } else {
            safeErrorMsg
        }
        val fields = Collections.unmodifiableMap(hashMapOf(
            "method_id" to "event_id_hide_zoom_window",
            "categoryId" to "2015103",
            "log_tag" to "2015103",
            "sdkType" to "_GalvoZa",
            "event_id" to "event_id_hide_zoom_window",
            "bizNode" to bizNode,
            "bizCode" to bizCode,
            "bizResult" to bizResult,
            "bizErrorMsg" to errorMsg
        ))
        writer.upload(fields)
    }

    /**
     * Same trackless layout, with the message taken from CheckPackageInstalledStatus.
     */
    fun reportIsPackageInstalled(bizCode: String, bizResult: String, bizErrorMsg: String) {
        val bizNode = CallRoute.H5_CALL_GALVOZA_SDK.value
        val writer = TraceHolder.autoTrace ?: return
        val safeErrorMsg = bizErrorMsg
        val errorMsg = if (safeErrorMsg.isEmpty()) {
            CheckPackageInstalledStatus.values().firstOrNull { it.code == bizCode }?.desc.orEmpty()
        } else {
            safeErrorMsg
        }
        val fields = Collections.unmodifiableMap(hashMapOf(
            "method_id" to "event_id_is_package_installed",
            "categoryId" to "2015103",
            "log_tag" to "2015103",
            "sdkType" to "_GalvoZa",
            "event_id" to "event_id_is_package_installed",
            "bizNode" to bizNode,
            "bizCode" to bizCode,
            "bizResult" to bizResult,
            "bizErrorMsg" to errorMsg
        ))
        writer.upload(fields)
    }

    /**
     * Flow event for a normal app launch request. packageName is non-null here and is sent
     * unchanged. reportNormalAppLaunchResult uses the same keys plus result.
     */
    fun reportNormalAppLaunchReq(packageName: String, trackJson: String?) {
        val trackDataBean = TrackDataBean.fromJson(trackJson)
        val writer = TraceHolder.autoTrace ?: return
        val fields = Collections.unmodifiableMap(hashMapOf(
            "method_id" to "event_id_normal_app_launch_req",
            "categoryId" to "2015103",
            "log_tag" to "2015103",
            "sdkType" to "_GalvoZa",
            "event_id" to "normal_app_launch_req",
            "st_request_id" to (trackDataBean?.stRequestId ?: ""),
            "task_id" to (trackDataBean?.taskId ?: ""),
            "trace_id" to (trackDataBean?.traceId ?: ""),
            "app_id" to (trackDataBean?.appId ?: ""),
            "task_type" to (trackDataBean?.taskType ?: ""),
            "packageName" to packageName
        ))
        writer.upload(fields)
    }

    /**
     * Launch-request layout plus a result key; result is sent as given. packageName is non-null,
     * so it is always sent as passed.
     */
    fun reportNormalAppLaunchResult(packageName: String, result: String, trackJson: String?) {
        val trackDataBean = TrackDataBean.fromJson(trackJson)
        val writer = TraceHolder.autoTrace ?: return
        val fields = Collections.unmodifiableMap(hashMapOf(
            "method_id" to "event_id_normal_app_launch_result",
            "categoryId" to "2015103",
            "log_tag" to "2015103",
            "sdkType" to "_GalvoZa",
            "event_id" to "normal_app_launch_result",
            "st_request_id" to (trackDataBean?.stRequestId ?: ""),
            "task_id" to (trackDataBean?.taskId ?: ""),
            "trace_id" to (trackDataBean?.traceId ?: ""),
            "app_id" to (trackDataBean?.appId ?: ""),
            "task_type" to (trackDataBean?.taskType ?: ""),
            "packageName" to (packageName ?: ""),
            "result" to result
        ))
        writer.upload(fields)
    }

    /**
     * OpenAppStatus lookup plus track fields through putTrackFields. It is built and checked in
     * the same order as reportAddDesk, so the parse and lookup run before the writer check.
     */
    fun reportOpenApp(bizCode: String, bizResult: String, bizErrorMsg: String, trackJson: String?) {
        val bizNode = CallRoute.H5_CALL_GALVOZA_SDK.value
        val trackDataBean = TrackDataBean.fromJson(trackJson)
        val safeErrorMsg = bizErrorMsg
        val errorMsg = if (safeErrorMsg.isEmpty()) {
            OpenAppStatus.values().find { it.code == bizCode }?.desc.orEmpty()
        } else {
            safeErrorMsg
        }
        val fields = Collections.unmodifiableMap(hashMapOf(
            "method_id" to "event_id_open_app",
            "categoryId" to "2015103",
            "log_tag" to "2015103",
            "sdkType" to "_GalvoZa",
            "event_id" to "event_id_open_app",
            "bizNode" to bizNode,
            "bizCode" to bizCode,
            "bizResult" to bizResult,
            "bizErrorMsg" to errorMsg
        ))
        var logMap: MutableMap<String, String> = fields.toMutableMap()
        putTrackFields(logMap as LinkedHashMap<String, String>, trackDataBean)
        val writer = TraceHolder.autoTrace ?: return
        writer.upload(logMap)
    }

    /**
     * trackJson defaults to null, so callers may omit it. The event then still carries all five
     * track keys, each as an empty string.
     */
    fun reportOpenAppCountTime(
        bizCode: String,
        bizResult: String,
        bizErrorMsg: String,
        trackJson: String? = null
    ) {
        val bizNode = CallRoute.H5_CALL_GALVOZA_SDK.value
        val trackDataBean = TrackDataBean.fromJson(trackJson)
        val safeErrorMsg = bizErrorMsg
        val errorMsg = if (safeErrorMsg.isEmpty()) {
            OpenAppCountTimeStatus.values().find { it.code == bizCode }?.desc.orEmpty()
        } else {
            safeErrorMsg
        }
        val fields = Collections.unmodifiableMap(hashMapOf(
            "method_id" to "event_id_open_app_count_time",
            "categoryId" to "2015103",
            "log_tag" to "2015103",
            "sdkType" to "_GalvoZa",
            "event_id" to "event_id_open_app_count_time",
            "bizNode" to bizNode,
            "bizCode" to bizCode,
            "bizResult" to bizResult,
            "bizErrorMsg" to errorMsg
        ))
        var logMap: MutableMap<String, String> = fields.toMutableMap()
        putTrackFields(logMap as LinkedHashMap<String, String>, trackDataBean)
        val writer = TraceHolder.autoTrace ?: return
        writer.upload(logMap)
    }

    /**
     * OpenFloatBallStatus lookup. As in reportOpenAppCountTime, an omitted trackJson still yields
     * the five track keys, all empty.
     */
    fun reportOpenFloatBall(
        bizCode: String,
        bizResult: String,
        bizErrorMsg: String,
        trackJson: String? = null
    ) {
        val bizNode = CallRoute.H5_CALL_GALVOZA_SDK.value
        val trackDataBean = TrackDataBean.fromJson(trackJson)
        val safeErrorMsg = bizErrorMsg
        val errorMsg = if (safeErrorMsg.isEmpty()) {
            OpenFloatBallStatus.values().find { it.code == bizCode }?.desc.orEmpty()
        } else {
            safeErrorMsg
        }
        val fields = Collections.unmodifiableMap(hashMapOf(
            "method_id" to "event_id_open_float_ball",
            "categoryId" to "2015103",
            "log_tag" to "2015103",
            "sdkType" to "_GalvoZa",
            "event_id" to "event_id_open_float_ball",
            "bizNode" to bizNode,
            "bizCode" to bizCode,
            "bizResult" to bizResult,
            "bizErrorMsg" to errorMsg
        ))
        var logMap: MutableMap<String, String> = fields.toMutableMap()
        putTrackFields(logMap as LinkedHashMap<String, String>, trackDataBean)
        val writer = TraceHolder.autoTrace ?: return
        writer.upload(logMap)
    }

    /**
     * OpenZoomWindowStatus lookup plus the five camelCase track fields from trackJson.
     */
    fun reportOpenZoomWindow(bizCode: String, bizResult: String, bizErrorMsg: String, trackJson: String?) {
        val bizNode = CallRoute.H5_CALL_GALVOZA_SDK.value
        val trackDataBean = TrackDataBean.fromJson(trackJson)
        val safeErrorMsg = bizErrorMsg
        val errorMsg = if (safeErrorMsg.isEmpty()) {
            OpenZoomWindowStatus.values().find { it.code == bizCode }?.desc.orEmpty()
        } else {
            safeErrorMsg
        }
        val fields = Collections.unmodifiableMap(hashMapOf(
            "method_id" to "event_id_open_zoom_window",
            "categoryId" to "2015103",
            "log_tag" to "2015103",
            "sdkType" to "_GalvoZa",
            "event_id" to "event_id_open_zoom_window",
            "bizNode" to bizNode,
            "bizCode" to bizCode,
            "bizResult" to bizResult,
            "bizErrorMsg" to errorMsg
        ))
        var logMap: MutableMap<String, String> = fields.toMutableMap()
        putTrackFields(logMap as LinkedHashMap<String, String>, trackDataBean)
        val writer = TraceHolder.autoTrace ?: return
        writer.upload(logMap)
    }

    /**
     * Flow-event layout with a result key, used for the shortcut outcome. A null packageName
     * becomes an empty string.
     */
    fun reportShortcutResult(packageName: String?, result: String, trackJson: String?) {
        val trackDataBean = TrackDataBean.fromJson(trackJson)
        val writer = TraceHolder.autoTrace ?: return
        val fields = Collections.unmodifiableMap(hashMapOf(
            "method_id" to "event_id_shortcut_result",
            "categoryId" to "2015103",
            "log_tag" to "2015103",
            "sdkType" to "_GalvoZa",
            "event_id" to "shortcut_result",
            "st_request_id" to (trackDataBean?.stRequestId ?: ""),
            "task_id" to (trackDataBean?.taskId ?: ""),
            "trace_id" to (trackDataBean?.traceId ?: ""),
            "app_id" to (trackDataBean?.appId ?: ""),
            "task_type" to (trackDataBean?.taskType ?: ""),
            "packageName" to (packageName ?: ""),
            "result" to result
        ))
        writer.upload(fields)
    }

    /**
     * 使用 WebContainerUtils.buildSyncPackageStatusEvent 构建 map，拷贝后 putTrackFields 再上报。
     */
    fun reportDownloadStatus(bizCode: String, bizResult: String, bizErrorMsg: String, trackJson: String?) {
        // The base map comes from WebContainerUtils.buildSyncPackageStatusEvent instead of an
        // inline map, so the base keys are whatever that builder produces. putTrackFields then
        // adds or overwrites the five camelCase track keys.
        val bizNode = CallRoute.H5_CALL_GALVOZA_SDK.value
        val trackDataBean = TrackDataBean.fromJson(trackJson)
        val safeErrorMsg = bizErrorMsg
        // With an empty bizErrorMsg and a bizCode that no DownloadStatus entry carries, the event
        // is sent with an empty bizErrorMsg value.
        val errorMsg = if (safeErrorMsg.isEmpty()) {
            DownloadStatus.values().find { it.code == bizCode }?.desc.orEmpty()
        } else {
            safeErrorMsg
        }
        // toMutableMap copies into a new LinkedHashMap, so the builder's map is not modified and
        // the cast on the next line holds.
        val logMap = WebContainerUtils.buildSyncPackageStatusEvent(
            bizNode,
            bizCode,
            bizResult,
            errorMsg
        ).toMutableMap()
        putTrackFields(logMap as LinkedHashMap<String, String>, trackDataBean)
        val writer = TraceHolder.autoTrace ?: return
        writer.upload(logMap)
    }

    /**
     * 同上，使用 WebContainerUtils.buildSyncPackageStatusEvent 构建 map，拷贝后 putTrackFields 再上报。
     */
    fun reportTokenDownloadStatus(bizCode: String, bizResult: String, bizErrorMsg: String, trackJson: String?) {
        // Identical to reportDownloadStatus except that the message lookup uses
        // TokenDownloadStatus.
        val bizNode = CallRoute.H5_CALL_GALVOZA_SDK.value
        val trackDataBean = TrackDataBean.fromJson(trackJson)
        val safeErrorMsg = bizErrorMsg
        val errorMsg = if (safeErrorMsg.isEmpty()) {
            TokenDownloadStatus.values().find { it.code == bizCode }?.desc.orEmpty()
        } else {
            safeErrorMsg
        }
        val logMap = WebContainerUtils.buildSyncPackageStatusEvent(
            bizNode,
            bizCode,
            bizResult,
            errorMsg
        ).toMutableMap()
        putTrackFields(logMap as LinkedHashMap<String, String>, trackDataBean)
        // As in the other track-field methods, the writer check comes last, so the copy, parse and
        // lookup are done even when no writer exists.
        val writer = TraceHolder.autoTrace ?: return
        writer.upload(logMap)
    }
}
