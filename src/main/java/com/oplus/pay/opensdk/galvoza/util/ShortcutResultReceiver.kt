/*
 * Handles the broadcast for a desktop-shortcut request. It unregisters itself, logs the result
 * extra, and sends two success reports to GalvoZaReporter: the add-desk status and the shortcut
 * result. It then passes the shortcut id to the JS API callback. Each instance is tied to the one
 * shortcut id it was built with.
 */
package com.oplus.pay.opensdk.galvoza.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.oplus.pay.opensdk.galvoza.jsapi.PayAddToDeskExecute.PayAddToDeskCallback
import logging.Logger2
import org.json.JSONObject
import galvoza.report.GalvoZaReporter
import app.jsbridge.status.AddDesktopShortcutStatus
import trace.ResultStatus

/**
 * @desc 创建快捷方式结果广播接收者
 */
class ShortcutResultReceiver(
    private val activity: FragmentActivity,
    private val callback: PayAddToDeskCallback,
    private val shortcutId: String
) : BroadcastReceiver() {

    /**
     * Every received broadcast is handled as a success; the result extra is only logged, and it
     * reads as 1 when the extra is absent.
     */
    override fun onReceive(context: Context, intent: Intent) {
        Logger2.info("ShortcutHelper BroadcastReceiver onReceive start")
        //① 注销自己
        ShortcutHelper.unregisterReceiver(activity, this)
        //② 打印 resultCode
        Logger2.info(
            "ShortcutHelper BroadcastReceiver onReceive success " +
                    intent.getIntExtra("android.intent.extra.shortcut.RESULT", 1)
        )
        //③ 快捷方式创建成功
        Logger2.info(callback.execute.TAG + " Shortcut create success: $shortcutId")
        GalvoZaReporter.reportAddDesk(AddDesktopShortcutStatus.ADD_SUCCESS.code,
            ResultStatus.SUCCESS.value,
            AddDesktopShortcutStatus.ADD_SUCCESS.getDesc(),
            callback.sourceId)
        // The JS callback receives {"shortcutId": <id>}; when jsApiCallback is null, only the two
        // reports are sent.
        val data = JSONObject().apply {
            put("shortcutId", shortcutId)
        }
        GalvoZaReporter.reportShortcutResult(callback.taskId,
            "success", trackJson = callback.sourceId)
        callback.jsApiCallback?.onSuccess(data)
    }
}
