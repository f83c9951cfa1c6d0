/*
 * Receives the pin-result broadcast and runs the callback waiting in ShortcutPinHolder on the main
 * thread; broadcasts with any other action are ignored.
 */
package com.aldetro.interactive.main.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import app.intent.UrlJumpHandler

/**
 * pin 快捷方式请求结果的广播接收器。
 *
 * 收到结果后取出 [ShortcutPinHolder.pendingCallback] 并在主线程执行。
 */
class ShortcutPinResultReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action == "com.aldetro.interactive.main.SHORTCUT_PINNED") {
            UrlJumpHandler.logMessage(TAG, "onReceive")
            val callback = ShortcutPinHolder.pendingCallback
            // The slot is cleared before the callback is posted, so a later broadcast finds
            // nothing to run and the same callback is not invoked twice through this path.
            ShortcutPinHolder.pendingCallback = null
            if (callback != null) {
                // 在主线程执行回调
                Handler(Looper.getMainLooper()).post {
                    callback.invoke()
                }
            }
        }
    }

    companion object {
        private const val TAG = "ShortcutPinResult"

        const val DEFAULT_REQUEST_CODE = 0
    }
}
