/*
 * Does the same for a PeriodicTimeTrigger: on a time or time zone change it clears the trigger's
 * handler queue and calls checkTime.
 */
package com.aldetro.interactive.rule.trigger

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import rules.RuleManager
import app.trigger.PeriodicTimeTrigger

class PeriodicTimeReceiver(private val trigger: PeriodicTimeTrigger) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != Intent.ACTION_TIME_CHANGED &&
            intent.action != Intent.ACTION_TIMEZONE_CHANGED
        ) {
            return
        }

        // 取消所有已设置的Handler任务
        RuleManager.logger?.d(
            trigger.getTriggerName(),
            "System time changed, rescheduling all alarms"
        )
        // Clearing has to come before checkTime; in the other order the freshly scheduled tasks
        // would be removed too.
        trigger.handler.removeCallbacksAndMessages(null)

        // 重新调度所有定时任务
        trigger.checkTime()
    }
}
