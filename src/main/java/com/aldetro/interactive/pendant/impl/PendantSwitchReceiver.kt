/*
 * On the pendant switch-change action, re-reads the switch for the wrapped PendantServiceImpl;
 * other actions and null intents are ignored.
 */
package com.aldetro.interactive.pendant.impl

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.aldetro.interactive.utils.AppExecutors
import app.intent.UrlJumpHandler.Companion.logMessage

class PendantSwitchReceiver(
    private val serviceRef: PendantServiceImpl.ServiceRef
) : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        logMessage("PendantSwitchReceiver", "action:${intent?.action}")
        when (intent?.action) {
            "com.nearme.themespace.action.PENDANT_SWITCH_CHANGE" -> {
                // refreshPendantState launches its own IO job, so this outer launch only moves
                // that call off the receiver thread.
                AppExecutors.launchIO {
                    PendantServiceImpl.refreshPendantState(serviceRef.impl)
                }
            }
        }
    }
}
