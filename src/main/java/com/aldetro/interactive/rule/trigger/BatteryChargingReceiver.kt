/*
 * Turns plug and unplug broadcasts into a charging flag saved on the given BatteryChargingTrigger.
 * Connecting saves true and disconnecting saves false, and each event is logged first through
 * RuleManager's logger when one is set.
 */
package com.aldetro.interactive.rule.trigger

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import rules.RuleManager
import app.trigger.BatteryChargingTrigger

class BatteryChargingReceiver(private val trigger: BatteryChargingTrigger) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // An intent with any other or a null action matches neither branch, so nothing is logged
        // or saved.
        when (intent.action) {
            Intent.ACTION_POWER_CONNECTED -> {
                RuleManager.logger?.d(
                    trigger.getTriggerName(),
                    "ACTION_POWER_CONNECTED Initial battery isCharging status:true"
                )
                trigger.saveValue(true)
            }

            Intent.ACTION_POWER_DISCONNECTED -> {
                RuleManager.logger?.d(
                    trigger.getTriggerName(),
                    "ACTION_POWER_DISCONNECTED Initial battery isCharging status:false"
                )
                trigger.saveValue(false)

            }

        }
    }
}
