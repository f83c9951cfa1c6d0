package com.nearme.themespace.decor.provider

import android.app.Application
import android.content.BroadcastReceiver
import android.content.ContentProviderClient
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.text.TextUtils

import androidx.core.os.bundleOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

import app.download.ProgressListener
import app.download.RequestCallback
import app.provider.ProviderConfig
import app.ui.decor.DecorHandlers
import app.ui.decor.ThemeStorePackages
import platform.PlatformApiProvider2.Companion.jsonToType
import platform.PlatformApiProvider2.Companion.logDebug
import platform.PlatformApiProvider2.Companion.logErrorMessage
import platform.PlatformApiProvider2.Companion.logErrorWithCause
import platform.PlatformApiProvider2.Companion.logInfo
import platform.PlatformApiProvider2.Companion.logWarning

import com.nearme.themespace.decor.proto.PluginActionType
import com.nearme.themespace.decor.proto.PluginDlEventInfo

import java.util.concurrent.ConcurrentHashMap

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * mConfig supplies the key, secret, package name and version name used both in the credentials
 * header and in the report that asyncCall builds.
 */
class PlatformApiProvider(private val mConfig: ProviderConfig) {

    companion object {
        const val PM_LOG_TAG = "PlatformApiProvider"
    }

    val themeUri = Uri.parse("content://partner_theme")

    /**
     * Holds requests still waiting for a reply, keyed by reqId. asyncPlugin writes to it on the
     * caller's thread, while the handler and the lifecycle observer remove entries on the main
     * thread, so the map must be concurrent.
     */
    internal val pendingRequests = ConcurrentHashMap<String, Pair<PluginActionType, RequestCallback>>()

    private val handler = MessageHandler(Looper.getMainLooper())
    /**
     * This messenger travels to the provider in the extras, so every reply it sends lands in
     * handleMessage on the main looper.
     */
    private val messenger = Messenger(handler)

    // credentials attached to every provider call
    private val verifyHeader by lazy {
        // Built on the first callProvider call, and the same Bundle instance is then attached to
        // every later call.
        bundleOf(
            Pair("ap_key", mConfig.appKey),
            Pair("ap_sec", mConfig.appSecret),
            Pair("ap_pkg", mConfig.packageName),
            Pair("ap_ver", mConfig.versionName)
        )
    }

    private inner class MessageHandler(looper: Looper) : Handler(looper) {
        override fun handleMessage(msg: Message) {
            val reqId = msg.data.getString("reqId")
            if (reqId.isNullOrEmpty()) {
                logErrorMessage(PM_LOG_TAG, "invalid rec-reqId: empty")
                return
            }

            // A missing entry means the request already finished, failed or was destroyed, or it
            // was sent without a callback and never registered.
            val requestTask = pendingRequests[reqId] ?: run {
                logWarning("req callback has been GC: $reqId")
                return
            }

            // A reply whose what differs from the registered action drops the request without
            // telling the callback.
            if (msg.what != requestTask.first.what) {
                pendingRequests.remove(reqId)
                logErrorMessage(PM_LOG_TAG, "remove $reqId: un-expect action what: ${msg.what}")
                return
            }

            // A missing code reads as 0, so a reply without one is treated as success.
            val code = msg.data.getInt("code", 0)
            if (code != 0) {
                pendingRequests.remove(reqId)
                val message = msg.data.getString("msg") ?: "unknown"
                requestTask.second.onFailed(code, reqId, message)
                logDebug("handle $reqId ${requestTask.first.method} onFailed: $code, $message")
                return
            }

            val result = msg.data.getString("result")
            val eventInfo = msg.data.getString("rsp_dl_event")
            logDebug("handle $reqId ${requestTask.first.method}, $eventInfo, $result")
            // Download actions stream several replies under one reqId, so their entry stays
            // registered until a terminal event arrives.
            if (msg.what == PluginActionType.START_DL_PLUGIN.what
                || msg.what == PluginActionType.PAUSE_DL_PLUGIN.what
            ) {
                val dlEventInfo = jsonToType(eventInfo, PluginDlEventInfo::class.java) as PluginDlEventInfo?
                if (dlEventInfo == null || dlEventInfo.sDlMethod.isEmpty()) {
                    logWarning("invalid rsp eventInfo: $eventInfo")
                    return
                }

                // Prepared and progressing events keep the entry. Success, pause and failed are
                // terminal and remove it before notifying. Any other sDlMethod is ignored, and a
                // callback that is not a ProgressListener receives none of these events.
                when (dlEventInfo.sDlMethod) {
                    "dl_on_prepared" -> {
                        (requestTask.second as? ProgressListener)?.onDownloadPrepared(dlEventInfo.sPackage)
                    }
                    "dl_on_progressing" -> {
                        (requestTask.second as? ProgressListener)?.onDownloading(
                            dlEventInfo.sPackage,
                            dlEventInfo.fPercent
                        )
                    }
                    "dl_on_success" -> {
                        pendingRequests.remove(reqId)
                        logInfo(PM_LOG_TAG, "onDlSuccess, remove reqId: $reqId")
                        (requestTask.second as? ProgressListener)?.onDownloadSuccess(
                            dlEventInfo.sPackage, dlEventInfo.sResultJson
                        )
                    }
                    "dl_on_pause" -> {
                        pendingRequests.remove(reqId)
                        logInfo(PM_LOG_TAG, "onDlPause, remove reqId: $reqId")
                        (requestTask.second as? ProgressListener)?.onStopDownload(dlEventInfo.sPackage)
                    }
                    "dl_on_failed" -> {
                        pendingRequests.remove(reqId)
                        logInfo(PM_LOG_TAG, "onDlFailed, remove reqId: $reqId")
                        (requestTask.second as? ProgressListener)?.onDownloadFailed(
                            dlEventInfo.sPackage, dlEventInfo.failMsg, dlEventInfo.failCode
                        )
                    }
                }
            } else {
                // Every other action has a single reply, so the entry is removed and the whole
                // reply bundle goes to onSuccess.
                pendingRequests.remove(reqId)
                logInfo(PM_LOG_TAG, "onSuccess, remove reqId: $reqId")
                requestTask.second.onSuccess(reqId, msg.data)
            }
        }
    }

    // call with lifecycle observe
    fun asyncPlugin(context: Context, lifecycleOwner: LifecycleOwner?, actionType: PluginActionType, extra: Bundle, cb: RequestCallback?) {
        // Runs before the reqId check, so the call is reported even when the request is then
        // rejected.
        asyncCall(context, actionType.method)

        val reqId = extra.getString("reqId")
        if (reqId.isNullOrEmpty()) {
            // Rejection uses code -3 and is posted, so onFailed still arrives on the main thread,
            // like every other outcome.
            cb?.let { handler.post { it.onFailed(-3, reqId ?: "", "invalid reqId: empty") } }
            return
        }

        // Without a callback nothing is registered and no messenger is added, so the provider has
        // no way to reply.
        cb?.let {
            val requestTask = Pair(actionType, cb)
            // A duplicate reqId overwrites the earlier entry, and the earlier callback receives no
            // further events.
            if (pendingRequests.containsKey(reqId)) {
                logWarning("reqId duplicate!!! $reqId")
            }
            pendingRequests[reqId] = requestTask

            // addObserver is posted because lifecycle observers must be added on the main thread.
            // The observer keeps the exact pair so that it can remove only its own entry later.
            lifecycleOwner?.let { handler.post { it.lifecycle.addObserver(AsyncPluginLifecycleObserver(reqId, this).also { o -> o.requestTask = requestTask }) } }

            extra.putParcelable("ipc_messenger", messenger)
        }

        // Each call gets its own scope, which nothing cancels, so the provider call continues even
        // after the owner is destroyed.
        CoroutineScope(Dispatchers.IO + SupervisorJob()).launch {
            val resultBundle = callProvider(context, themeUri, actionType.method, extra)
            // A null result counts as -5. A zero code only means the provider accepted the
            // request, and the outcome arrives later through the messenger.
            val code = resultBundle?.getInt("code") ?: -5
            val message = resultBundle?.getString("msg") ?: ""
            logInfo(PM_LOG_TAG, "call ${actionType.method} $code, $message, ${resultBundle == null}")
            if (code != 0) {
                // The failure is posted so that removal and onFailed run on the main thread, in
                // order with any reply messages.
                cb?.let { handler.post(RemoveRequestTask(this@PlatformApiProvider, reqId, it, code, message)) }
            }
        }
    }

    /**
     * Never throws. A missing provider or any exception becomes a bundle with code -5 and a msg.
     * For example, a crash in the provider yields msg "error " followed by the exception message.
     */
    fun callProvider(context: Context, target: Uri, method: String, args: Bundle?): Bundle? {
        var contentResolver: ContentProviderClient? = null
        return try {
            // An unstable client means that if the provider process dies, this call fails instead
            // of killing the calling process.
            contentResolver = context.contentResolver.acquireUnstableContentProviderClient(target)
            if (contentResolver == null) {
                logErrorMessage(PM_LOG_TAG, "call $method: null resolver")
                val exBundle = Bundle()
                exBundle.putInt("code", -5)
                exBundle.putString("msg", "missing provider")
                return exBundle
            }
            // The caller's own args bundle is changed: verify_header is added to it in place.
            val param: Bundle = args ?: Bundle()
            param.putBundle("verify_header", verifyHeader)
            contentResolver.call(method, null, param)
        } catch (tr: Throwable) {
            logErrorWithCause(PM_LOG_TAG, "call $method error", tr)

            val exBundle = Bundle()
            exBundle.putInt("code", -5)
            exBundle.putString("msg", "error ${tr.message}")
            return exBundle
        } finally {
            // Runs on every path, including the early returns, and the safe call skips it when no
            // client was acquired.
            contentResolver?.close()
        }
    }

    fun asyncCall(context: Context, method: String) {
        // Only used in the log line; the report bundle carries the package name and version as
        // separate entries.
        val fromProcess = "${mConfig.packageName}-${mConfig.versionName}"
        logInfo(PM_LOG_TAG, "call: $method, by $fromProcess")

        val bundle = bundleOf(
            Pair("miniPkg", mConfig.packageName),
            Pair("miniVer", mConfig.versionName),
            Pair("apiMethod", method),
            Pair(
                "inMainProc",
                context.packageName == (if (!TextUtils.isEmpty(ThemeStorePackages.currentPackage)) ThemeStorePackages.currentPackage else Application.getProcessName().also { ThemeStorePackages.currentPackage = it })
            )
        )
        DecorHandlers.workerHandlerLazy.value.post(JsApiTask(context, this, bundle, method, 0))
    }

    class AsyncCallReceiver: BroadcastReceiver() {
        override fun onReceive(context: Context?, resultIntent: Intent?) {
            if (resultIntent == null
                || resultIntent.extras == null) {
                return
            }
        }
    }

    class RemoveRequestTask(
        private val provider: PlatformApiProvider,
        private val reqId: String,
        private val reqCallback: RequestCallback,
        private val code: Int,
        private val message: String
    ): Runnable {
        override fun run() {
            logInfo(PM_LOG_TAG, "call failed, remove reqId: $reqId")
            provider.pendingRequests.remove(reqId)
            reqCallback.onFailed(code, reqId, message)
        }
    }

    class AsyncPluginLifecycleObserver(
        private val reqId: String,
        private val provider: PlatformApiProvider
    ): LifecycleObserver {
        internal var requestTask: Pair<PluginActionType, RequestCallback>? = null

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun destroy() {
            logInfo(PM_LOG_TAG, "lifecycle destroy, remove reqId:$reqId")
            val task = requestTask
            // remove(key, value) leaves the entry alone if the reqId has since been reused for
            // another request, because the stored pair no longer matches.
            if (task == null) provider.pendingRequests.remove(reqId) else provider.pendingRequests.remove(reqId, task)
        }
    }
}
