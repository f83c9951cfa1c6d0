/*
 * Watches ACTION_BATTERY_CHANGED broadcasts and updates the low-battery state of a
 * BatteryChargingTrigger only when the level differs from the last one seen. A level below 20 is
 * saved as true through saveValue, and any other level writes false under the "low_battery" key of
 * the trigger's ruleDataStore.
 */
package com.aldetro.interactive.rule.trigger

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.BatteryManager
import rules.RuleManager
import app.trigger.BatteryChargingTrigger
import java.util.concurrent.atomic.AtomicInteger

class BatteryLevelReceiver(private val trigger: BatteryChargingTrigger) : BroadcastReceiver() {
    /**
     * -1 marks that no level has been recorded yet.
     */
    private val lastLevel = AtomicInteger(-1) // 记录上一次的电量百分比

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == Intent.ACTION_BATTERY_CHANGED) {
            val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
            RuleManager.logger?.d(
                trigger.getTriggerName(),
                "ACTION_BATTERY_CHANGED battery level: $level"
            )
            // 尚无记录时视为未变化
            if (lastLevel.get().let { if (it < 0) level else it } != level) {
                RuleManager.logger?.i(trigger.getTriggerName(), "电量发生了变化")
                // Example: previous 50, now 19, so the levels differ and 19 < 20, which saves
                // true; a later 25 takes the else branch.
                if (level < 20) { // 电量低于20%
                    trigger.saveValue(true)
                } else {
                    trigger.ruleDataStore.updateValue(
                        false,
                        "low_battery"
                    )
                }

            }
            // The level is stored even when unchanged, so the first broadcast only sets a
            // baseline.
            lastLevel.set(level) // 更新上一次的电量
        }
    }
}
