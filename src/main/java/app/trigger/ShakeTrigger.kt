/*
 * Registers ShakeSensorListener for the linear-acceleration sensor between start and stop. It
 * holds the sampling buffer, timestamps and swing count that the listener reads and updates on
 * each event.
 */
package app.trigger

import android.app.Application
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import rules.RuleManager

class ShakeTrigger(application: Application) : TriggerBase<Int>() {

    private val sensorManager = application.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    private val accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION)

    private val sensorListener = ShakeSensorListener(this)

    // 状态变量
    var lastSampleTime = 0L
    var lastShakeEndTime = 0L

    // 摇晃检测相关的变量
    val samples = FloatArray(5)  // 用于存储最近5个加速度值
    /**
     * stop leaves this buffer and the counters untouched, so a later start resumes with the old
     * samples.
     */
    var sampleIndex = 0
    var lastAccelerationX = 0f
    var shakeCount = 0


    override fun getTriggerName() = "shake_phone"

    override fun start() {
        RuleManager.logger?.d(tag, "Shake detector started")
        sensorManager.registerListener(
            sensorListener,
            accelerometer,
            SensorManager.SENSOR_DELAY_UI
        )
    }

    override fun stop() {
        sensorManager.unregisterListener(sensorListener)
        RuleManager.logger?.d(tag, "Shake detector stopped")
    }

}
