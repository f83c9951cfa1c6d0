/*
 * Turns linear-acceleration readings into a shake state kept by ShakeTrigger, saving 1 when
 * shaking starts and 2 when it stops. Readings are thinned to one per 100 ms, and their magnitudes
 * fill a five-slot ring buffer. Once the buffer is full, each reading updates a count of large x
 * swings and compares the buffer average with two thresholds.
 */
package app.trigger

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import rules.RuleManager
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.abs
import kotlin.math.sqrt

class ShakeSensorListener(val shakeTrigger: ShakeTrigger) : SensorEventListener {
    val shaking = AtomicBoolean(false)

    override fun onSensorChanged(event: SensorEvent?) {
        if (event == null || event.sensor.type != Sensor.TYPE_LINEAR_ACCELERATION) return

        val currentTime = System.currentTimeMillis()

        // 控制采样频率
        if (currentTime - shakeTrigger.lastSampleTime < 100) return
        shakeTrigger.lastSampleTime = System.currentTimeMillis()

        val x = event.values[0]
        val y = event.values[1]
        val z = event.values[2]

        // 计算加速度幅度（去除重力的线性加速度）
        val acceleration = sqrt(x * x + y * y + z * z)

        // 将加速度值存入环形缓冲区
        shakeTrigger.samples[shakeTrigger.sampleIndex % shakeTrigger.samples.size] = acceleration
        // sampleIndex grows without wrapping; the modulo picks the slot, and the check below stays
        // true after five samples.
        shakeTrigger.sampleIndex++

        // 只有当缓冲区填满后才进行检测
        if (shakeTrigger.sampleIndex >= shakeTrigger.samples.size) {
            // 检测连续摇晃的模式
            val acceleronmerAbs = abs(x - shakeTrigger.lastAccelerationX)
            if (acceleronmerAbs > 8) {
                //如果正好是摇晃
                shakeTrigger.shakeCount++
            } else {
                shakeTrigger.shakeCount = 0
            }
            shakeTrigger.lastAccelerationX = x
            //从采样数组中计算 采样的加速度的平均值
            val avgAcceleration = shakeTrigger.samples.average().toFloat()

            if (avgAcceleration > 15) {
                //平均加速度大于15的时候
                if (!shaking.get() && (System.currentTimeMillis() - shakeTrigger.lastShakeEndTime) > 1000 && shakeTrigger.shakeCount >= 2) {
                    //如果是非摇晃中，并且 上次标识摇晃结束与现在大于1秒，并且摇晃次数大于等于2
                    RuleManager.logger?.d(shakeTrigger.tag, "摇晃中 执行切换 avgAcceleration=$avgAcceleration")
                    shaking.set(true)
                    shakeTrigger.saveValue(1)
                }
            } else if (shaking.get()) {
                if (avgAcceleration < 10) {
                    RuleManager.logger?.d(shakeTrigger.tag, "没有晃动 执行切换 avgAcceleration=$avgAcceleration")
                    shaking.set(false)
                    shakeTrigger.saveValue(2)
                    shakeTrigger.lastShakeEndTime = System.currentTimeMillis()
                }
            }
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
        // 不需要处理
    }
}
