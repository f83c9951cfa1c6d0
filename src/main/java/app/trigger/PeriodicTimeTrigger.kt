/*
 * Polls the clock and stores a timestamp state when the current minute hits a fixed daily slot,
 * with different slots on weekends. checkTime reads the time and skips a minute it has already
 * handled. On a match it saves the timestamp through saveValue. It then posts message 1 to the
 * main-thread handler one second later.
 */
package app.trigger

import android.app.Application
import android.os.Handler
import android.os.Looper
import com.aldetro.interactive.pendant.impl.MessageCallback
import com.aldetro.interactive.rule.trigger.PeriodicTimeReceiver
import rules.RuleManager
import java.util.Calendar

class PeriodicTimeTrigger(application: Application) : TimeChangeTrigger<Long>(application) {
    companion object {
        // 工作日时间点
        private val weekdaySlots = listOf(
            Pair(8, 30),   // 工作日早晨8:30
            Pair(12, 0),   // 午休12:00
            Pair(20, 0)    // 晚上8:00
        )

        // 周末时间点
        private val weekendSlots = listOf(
            Pair(9, 0),    // 周末早晨9:00
            Pair(12, 0),   // 午休12:00
            Pair(20, 0)    // 晚上8:00
        )

    }

    override val handler = Handler(Looper.getMainLooper(), MessageCallback(2, this))

    // 记录最后匹配的时间，避免重复触发
    private var lastMatchKey: String? = null

    override val timeChangeReceiver = PeriodicTimeReceiver(this)

    override fun getTriggerName() = "periodic"

    /**
     * 检查当前时间是否匹配预设时间点
     */
    fun checkTime(){
        val calendar = Calendar.getInstance()
        val hour = calendar.get(Calendar.HOUR_OF_DAY)
        val minute = calendar.get(Calendar.MINUTE)
        val dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK)

        // 创建唯一标识，避免同一分钟内重复触发
        val currentKey = "$dayOfWeek-$hour:$minute"

        // 如果当前时间标识与上次匹配的相同，跳过
        if (currentKey == lastMatchKey) {
            handler.sendEmptyMessageDelayed(1, 1000)  // 每1秒检查一次
            return
        }

        lastMatchKey = currentKey

        val isWeekend = dayOfWeek == Calendar.SATURDAY || dayOfWeek == Calendar.SUNDAY
        val timeSlots = if (isWeekend) weekendSlots else weekdaySlots

        // 检查是否匹配任何时间点
        for (slot in timeSlots) {
            if (hour == slot.first && minute == slot.second) {
                RuleManager.logger?.d(tag, "Time matched: $hour:$minute, isWeekend: $isWeekend")
                // A match saves a new timestamp, so the stored state changes and the rules are
                // refreshed on that match.
                saveValue(System.currentTimeMillis())
                break
            }
        }

        handler.sendEmptyMessageDelayed(1, 1000)
    }
}
