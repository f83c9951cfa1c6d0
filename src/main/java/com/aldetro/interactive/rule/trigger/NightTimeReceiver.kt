/*
 * Reschedules a NightTrigger's timed checks when the system clock or time zone changes, and
 * ignores every other action. All pending work on the trigger's handler is dropped before
 * checkTime schedules it again, so timers set against the old time do not fire as well.
 */
package com.aldetro.interactive.rule.trigger

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import rules.RuleManager
import app.trigger.NightTrigger

class NightTimeReceiver(private val trigger: NightTrigger) : BroadcastReceiver() {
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
        trigger.handler.removeCallbacksAndMessages(null)

        // 重新调度所有定时任务
        trigger.checkTime()
    }
}
