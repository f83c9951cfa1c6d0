package com.aldetro.interactive.rule

import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.BatteryManager
import app.web.util.WebContainerUtils
import com.aldetro.interactive.bean.config.BasicResource
import com.aldetro.interactive.pendant.PetFixture
import com.aldetro.interactive.pendant.PetFixture.ROLE
import com.aldetro.interactive.waitFor
import com.aldetro.interactive.resource.ResourceOwner
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSensor
import rule.RuleDataStore
import rules.RuleManager
import java.util.Calendar
import java.util.SimpleTimeZone
import java.util.TimeZone

// An own sandbox: the app's singletons keep the Application they first saw, so this test must not
// share them with other tests' applications.
@RunWith(RobolectricTestRunner::class)
class RuleTriggerTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun expect(state: String, wallpaper: String?) {
        waitFor("rule $state") { RuleManager.currentState?.key?.takeIf { it == state } }
        if (wallpaper != null) waitFor("wallpaper $wallpaper") { PetFixture.requestedWallpaper()?.takeIf { it == wallpaper } }
    }

    private fun battery(level: Int) = app.sendStickyBroadcast(
        Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level))

    /** The clock reads [hour]:00:10 local time: the time zone changes, as the system announces. */
    private fun clockAt(hour: Int) {
        val utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        val nowMs = ((utc.get(Calendar.HOUR_OF_DAY) * 60 + utc.get(Calendar.MINUTE)) * 60 + utc.get(Calendar.SECOND)) * 1000
        var offset = (hour * 3600 + 10) * 1000 - nowMs
        if (offset > 12 * 3600_000) offset -= 24 * 3600_000
        if (offset < -12 * 3600_000) offset += 24 * 3600_000
        TimeZone.setDefault(SimpleTimeZone(offset, "test"))
        app.sendBroadcast(Intent(Intent.ACTION_TIMEZONE_CHANGED))
    }

    private fun shake(x: Float) {
        val sm = app.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        val event = ShadowSensor.newInstance(Sensor.TYPE_LINEAR_ACCELERATION).let {
            org.robolectric.shadows.SensorEventBuilder.newBuilder().setSensor(it).setValues(floatArrayOf(x, 0f, 0f)).build()
        }
        shadowOf(sm).sendSensorEventToListeners(event)
        Thread.sleep(120)
    }

    @Test
    fun roleRulesLoadAndTriggersSwitchTheRoleWallpaper() {
        val zone = TimeZone.getDefault()
        try {
            PetFixture.idle()
            shadowOf(app.getSystemService(Context.SENSOR_SERVICE) as SensorManager)
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_LINEAR_ACCELERATION))
            PetFixture.putRole(app)
            // The role arrives as the resource module reports it: the rules of its unlocked wallpapers load.
            WebContainerUtils.getResourceService()
            ResourceOwner.loadRole(ROLE)
            expect("default_state", "home")
            assertEquals(ROLE, RuleDataStore.dataComponent.get()!!.roleId)

            app.sendBroadcast(Intent(Intent.ACTION_POWER_CONNECTED))
            expect("charging", "plug")
            app.sendBroadcast(Intent(Intent.ACTION_POWER_DISCONNECTED))
            expect("default_state", "home")

            battery(50)
            battery(15)
            expect("low_battery", "low")
            // Back above 20% the flag only clears; the rule stays until the next check ...
            battery(60)
            PetFixture.idle()
            assertEquals("low_battery", RuleManager.currentState?.key)
            // ... which the noon check of the periodic trigger makes.
            clockAt(12)
            expect("default_state", "home")

            clockAt(23)
            expect("night", "moon")

            // A shake is seen, but the shake rule needs this app's wallpaper on screen: nothing changes.
            for (i in 0 until 8) shake(if (i % 2 == 0) 20f else -20f)
            assertEquals(1, RuleManager.cache.getState("shake_phone"))
            PetFixture.idle()
            assertEquals("night", RuleManager.currentState?.key)
        } finally {
            TimeZone.setDefault(zone)
        }
    }
}
