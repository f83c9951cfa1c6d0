/*
 * Handles the pin-a-shortcut call from a page in steps on two threads. The caller's thread checks
 * the arguments and launcher support. A background thread then downloads the icon and posts back
 * to the main looper, which builds the shortcut. The main looper also registers a
 * ShortcutResultReceiver, whose sender lets the launcher's confirmation reach the page later.
 * Every failure, whether before or after the download, goes through
 * PayAddToDeskCallback.onFailure, which logs, reports and answers the page with -1. handleJsApi
 * returns before the icon is fetched, so the answer is always asynchronous.
 */
package com.oplus.pay.opensdk.galvoza.jsapi

import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import annotations.JsApiExport
import app.jsbridge.status.AddDesktopShortcutStatus
import com.oplus.pay.opensdk.galvoza.util.IconLoadFailCallback
import com.oplus.pay.opensdk.galvoza.util.ShortcutHelper
import com.oplus.pay.opensdk.galvoza.util.ShortcutResultReceiver
import com.oplus.web.container.comunication.jsapi.BaseJsApiExecutor
import galvoza.report.GalvoZaReporter
import jsbridge.JsApiArguments
import jsbridge.JsApiCallback
import jsbridge.JsApiFragment
import logging.Logger2
import trace.ResultStatus
import java.net.URL
import kotlin.concurrent.thread

/**
 * JS API `addToDesk`: pins a home screen shortcut that opens the page's link.
 *
 * Input: { "shortcutId", "name", "iconUrl", "link", "taskId", "trackData" }. The icon is
 * downloaded first; the answer comes when the launcher confirms the pin (ShortcutResultReceiver)
 * or at once on a failure.
 */
@tracing.TraceMethod(method = "addToDesk", product = "pay")
@JsApiExport
class PayAddToDeskExecute : BaseJsApiExecutor() {
    /**
     * Instance property, read by PayAddToDeskCallback as its log prefix.
     */
    val TAG = "PayAddToDeskExecute"

    override fun handleJsApi(fragment: JsApiFragment?, apiArguments: JsApiArguments?, callback: JsApiCallback?) {
        val params = apiArguments?.params
        val activity = fragment?.activity
        // orEmpty turns a missing params object into "", so the check below catches it.
        val shortcutId = params?.optString("shortcutId").orEmpty()
        val name = params?.optString("name").orEmpty()
        val link = params?.optString("link").orEmpty()
        // The callback is built first so that even invalid calls are reported with their task id
        // and trackData, which is passed on as the report's sourceId.
        val deskCallback = PayAddToDeskCallback(
            this, callback, params?.optString("taskId"), params?.optString("trackData", null)
        )
        // A null fragment or activity, or an empty shortcutId, name or link, fails before launcher
        // support is checked.
        if (activity == null || shortcutId.isEmpty() || name.isEmpty() || link.isEmpty()) {
            deskCallback.onFailure("Invalid arguments")
            return
        }
        if (!ShortcutManagerCompat.isRequestPinShortcutSupported(activity)) {
            deskCallback.onFailure("Pin shortcut is not supported")
            return
        }
        // An empty iconUrl makes URL("") throw in the thread, so it ends in onIconFail rather than
        // in the check above.
        val iconUrl = params?.optString("iconUrl").orEmpty()
        val onIconFail = IconLoadFailCallback(deskCallback)
        thread(name = "pay-add-to-desk") {
            val bitmap = try {
                // decodeStream returns null for data it cannot decode, which takes the same path
                // as a failed download.
                URL(iconUrl).openStream().use { BitmapFactory.decodeStream(it) }
            } catch (e: Exception) {
                null
            }
            // Building the shortcut and registering the receiver happen on the main thread, after
            // the download.
            Handler(Looper.getMainLooper()).post {
                if (bitmap == null) {
                    onIconFail()
                    return@post
                }
                val shortcut = ShortcutInfoCompat.Builder(activity, shortcutId)
                    .setShortLabel(name)
                    .setIcon(IconCompat.createWithBitmap(bitmap))
                    .setIntent(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
                    .build()
                val receiver = ShortcutResultReceiver(activity, deskCallback, shortcutId)
                val sender = ShortcutHelper.registerReceiver(activity, receiver)
                // false means the request was not sent, so no confirmation will come; the receiver
                // is removed so it does not linger.
                if (!ShortcutManagerCompat.requestPinShortcut(activity, shortcut, sender)) {
                    ShortcutHelper.unregisterReceiver(activity, receiver)
                    deskCallback.onFailure("Pin shortcut request refused")
                }
            }
        }
    }

    /**
     * Carries one addToDesk call to its answer: the page's callback and the call's task and
     * track data.
     */
    class PayAddToDeskCallback(
        val execute: PayAddToDeskExecute,
        val jsApiCallback: JsApiCallback?,
        val taskId: String?,
        val sourceId: String?
    ) {
        /**
         * The one failure path: it logs, reports ADD_FAILED with ERROR, and answers -1. With a
         * null jsApiCallback only the log and the report happen.
         */
        fun onFailure(message: String) {
            Logger2.error("${execute.TAG} $message")
            GalvoZaReporter.reportAddDesk(
                AddDesktopShortcutStatus.ADD_FAILED.code, ResultStatus.ERROR.value, message, sourceId
            )
            jsApiCallback?.onFailure(-1, message)
        }
    }
}
