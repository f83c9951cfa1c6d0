package app.trigger

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.os.Build
import android.content.BroadcastReceiver
import com.aldetro.interactive.rule.trigger.BatteryChargingReceiver
import com.aldetro.interactive.rule.trigger.BatteryLevelReceiver
import rules.RuleManager

/**
 * Battery input for the rules. Kind 0 reports whether the phone is charging ("charging"), kind 1
 * whether the level is below 20% ("low_battery").
 */
class BatteryChargingTrigger(private val application: Application, val kind: Int) : TriggerBase<Boolean>() {

    private val receiver: BroadcastReceiver =
        if (kind == 0) BatteryChargingReceiver(this) else BatteryLevelReceiver(this)

    override fun getTriggerName() = if (kind == 0) "charging" else "low_battery"

    override fun start() {
        RuleManager.logger?.d(tag, "load ${getTriggerName()}")
        val filter = IntentFilter()
        if (kind == 0) {
            filter.addAction(Intent.ACTION_POWER_CONNECTED)
            filter.addAction(Intent.ACTION_POWER_DISCONNECTED)
        } else {
            filter.addAction(Intent.ACTION_BATTERY_CHANGED)
        }
        // ACTION_BATTERY_CHANGED is sticky: registering returns the last battery broadcast.
        val sticky = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            application.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            application.registerReceiver(receiver, filter)
        }
        if (kind == 0) {
            // The plug broadcasts only tell about changes, so the current state comes from the
            // sticky battery broadcast.
            val battery = sticky ?: application.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
            val status = battery?.getIntExtra(BatteryManager.EXTRA_STATUS, -1) ?: -1
            val charging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                status == BatteryManager.BATTERY_STATUS_FULL
            RuleManager.logger?.d(tag, "Initial battery isCharging status:$charging")
            saveValue(charging)
        }
    }

    override fun stop() {
        RuleManager.logger?.d(tag, "unload ${getTriggerName()}")
        try {
            application.unregisterReceiver(receiver)
        } catch (e: Exception) {
            RuleManager.logger?.d(tag, "Failed to unregister battery receiver: ${e.message}")
        }
    }
}
