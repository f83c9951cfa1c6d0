/*
 * Hooks the clock triggers into time and time-zone change broadcasts and starts the subclass
 * handler when started; stop undoes both, clearing pending messages before the receiver goes.
 */
package app.trigger

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Handler
import rules.RuleManager

/** The clock triggers' common start/stop: time-change receiver and the handler's periodic check. */
abstract class TimeChangeTrigger<T>(private val application: Application) : TriggerBase<T>() {

    abstract val handler: Handler

    protected abstract val timeChangeReceiver: BroadcastReceiver

    override fun start() {
        RuleManager.logger?.d(tag, "load")
        val filter = IntentFilter().apply {
            addAction(Intent.ACTION_TIME_CHANGED)
            addAction(Intent.ACTION_TIMEZONE_CHANGED)
        }
        // On Android 13 and later a receiver registered at runtime must say whether other apps may
        // send to it, so it is marked not exported there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            application.registerReceiver(
                timeChangeReceiver,
                filter,
                Context.RECEIVER_NOT_EXPORTED
            )
        } else {
            application.registerReceiver(timeChangeReceiver, filter)
        }

        // 启动周期性检查
        handler.removeCallbacksAndMessages(null)
        // Clearing first means a repeated start leaves a single pending message 1, not two.
        handler.sendEmptyMessage(1)
    }

    override fun stop() {
        RuleManager.logger?.d(tag, "unload")
        handler.removeCallbacksAndMessages(null)
        try {
            // Unregistering a receiver that is not registered, as on stop without start, throws;
            // that is caught and logged.
            application.unregisterReceiver(timeChangeReceiver)
        } catch (e: Exception) {
            RuleManager.logger?.d(tag, "Failed to unregister time change receiver: ${e.message}")
        }
    }
}
