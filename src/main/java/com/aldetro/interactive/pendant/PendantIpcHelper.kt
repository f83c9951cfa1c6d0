/*
 * Starts and stops the pendant's Android service by an explicit component taken from
 * PendantIntent; opening sends a PendantShowInfo in a Bundle under the key "data". Failures in
 * stopping and opening are caught and logged, not thrown, while startPendantService itself lets
 * exceptions from startService propagate.
 */
package com.aldetro.interactive.pendant

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcel
import app.intent.UrlJumpHandler.Companion.logDebug
import app.intent.UrlJumpHandler.Companion.logError
import com.aldetro.interactive.account.repo.WebInsetsHelper.formatError
import com.aldetro.interactive.bean.pendant.PendantShowInfo
import ipc.PendantIntent

/**
 * 开关悬浮窗
 */
object PendantIpcHelper {
    private const val TAG = "PendantIPCHelper"

    /**
     * 关闭悬浮窗
     */
    @JvmStatic
    fun stopPendantService(context: Context) {
        runCatching {
            val pendantIntent = PendantIntent.Components.pendantService
            logDebug(
                TAG, "stopService:${pendantIntent}"
            )
            // No action is set, so stopping targets the service by component alone.
            val intent = Intent()
            intent.setComponent(
                ComponentName(
                    pendantIntent.packageName,
                    pendantIntent.className
                )
            )
            context.stopService(intent)
        }.onFailure {
            logError(TAG, "close failed:".formatError(it))
        }
    }

    /**
     * 打开悬浮窗
     */
    @JvmStatic
    fun openPendant(context: Context, info: PendantShowInfo?) {
        runCatching {
            val bundle = Bundle()
            bundle.putParcelable("data", info)

            // The bundle is written to a temporary Parcel only to log its size in bytes; the
            // parcel is recycled in finally even if writing throws, and the bundle itself is what
            // gets sent.
            val parcel = Parcel.obtain()
            val size = try {
                parcel.writeBundle(bundle)
                parcel.dataSize()
            } finally {
                parcel.recycle()
            }
            logDebug(TAG, "open data size:${size}")
            startPendantService(context, PendantIntent.Presets.openPendantIntent, bundle)
        }.onFailure {
            logError(TAG, "open failed:".formatError(it))
        }
    }

    fun startPendantService(
        context: Context, pendantIntent: PendantIntent, bundle: Bundle
    ) {
        logDebug(TAG, "startService:${pendantIntent.action}")
        // Uses the preset action plus an explicit component; putExtras copies the caller's bundle
        // entries into the intent.
        val intent = Intent(pendantIntent.action)
        intent.setComponent(ComponentName(pendantIntent.packageName, pendantIntent.className))
        intent.putExtras(bundle)
        context.startService(intent)
    }

}
