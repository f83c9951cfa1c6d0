/*
 * Registers a receiver for a private shortcut-result action and hands back an IntentSender that
 * broadcasts that action to this app only, so register before passing the sender on and unregister
 * once the result arrives or is no longer wanted; unregistering twice is ignored.
 */
package com.oplus.pay.opensdk.galvoza.util

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.IntentSender
import androidx.core.content.ContextCompat

/**
 * Registers the receiver of a pin-shortcut result and gives the IntentSender the launcher fires
 * when the shortcut is pinned.
 */
object ShortcutHelper {
    private const val ACTION_SHORTCUT_RESULT = "com.oplus.pay.opensdk.galvoza.SHORTCUT_RESULT"

    @JvmStatic
    fun registerReceiver(context: Context, receiver: BroadcastReceiver): IntentSender {
        // With RECEIVER_NOT_EXPORTED, broadcasts from other apps cannot reach the receiver.
        ContextCompat.registerReceiver(
            context, receiver, IntentFilter(ACTION_SHORTCUT_RESULT), ContextCompat.RECEIVER_NOT_EXPORTED
        )
        val intent = Intent(ACTION_SHORTCUT_RESULT).setPackage(context.packageName)
        // The request code comes from the receiver's hash code, so receivers with different hash
        // codes get separate PendingIntents; the same one is updated in place.
        return PendingIntent.getBroadcast(
            context, receiver.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        ).intentSender
    }

    @JvmStatic
    fun unregisterReceiver(context: Context, receiver: BroadcastReceiver) {
        try {
            context.unregisterReceiver(receiver)
        } catch (e: IllegalArgumentException) {
            // already unregistered
        }
    }
}
