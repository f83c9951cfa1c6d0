package app.trigger

import android.app.Application
import android.os.Handler
import android.os.Looper
import com.aldetro.interactive.pendant.impl.MessageCallback
import com.aldetro.interactive.rule.trigger.NightTimeReceiver
import rules.RuleManager
import java.util.Calendar

/**
 * Clock input for the "night" rule: true from 22:00 until 06:00. The value is checked again at the
 * next boundary, and at once when the time or the time zone changes.
 */
class NightTrigger(application: Application) : TimeChangeTrigger<Boolean>(application) {
    companion object {
        private const val NIGHT_START_HOUR = 22
        private const val NIGHT_END_HOUR = 6
    }

    override val handler = Handler(Looper.getMainLooper(), MessageCallback(1, this))

    override val timeChangeReceiver = NightTimeReceiver(this)

    override fun getTriggerName() = "night"

    /**
     * Saves whether it is night now and schedules the next check for the next 06:00 or 22:00.
     */
    fun checkTime() {
        val now = Calendar.getInstance()
        val hour = now.get(Calendar.HOUR_OF_DAY)
        val isNight = hour >= NIGHT_START_HOUR || hour < NIGHT_END_HOUR
        RuleManager.logger?.d(tag, "checkTime hour:$hour isNight:$isNight")
        saveValue(isNight)

        val next = (now.clone() as Calendar).apply {
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
            if (isNight) {
                if (hour >= NIGHT_START_HOUR) add(Calendar.DAY_OF_MONTH, 1)
                set(Calendar.HOUR_OF_DAY, NIGHT_END_HOUR)
            } else {
                set(Calendar.HOUR_OF_DAY, NIGHT_START_HOUR)
            }
        }
        val delay = (next.timeInMillis - now.timeInMillis).coerceAtLeast(1000L)
        handler.sendEmptyMessageDelayed(1, delay)
    }
}
