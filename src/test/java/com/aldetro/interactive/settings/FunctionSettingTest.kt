package com.aldetro.interactive.settings

import android.content.Intent
import android.net.Uri
import android.os.Looper
import com.aldetro.interactive.main.ui.DpBridgeActivity
import com.aldetro.interactive.main.ui.setting.FunctionSettingActivity
import com.oplus.nearx.track.internal.remoteconfig.GlobalConfigManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import storage.mmkv.MmkvRegistry

@RunWith(RobolectricTestRunner::class)
class FunctionSettingTest {
    @Test
    fun togglesAreStoredAndRead() {
        val app = RuntimeEnvironment.getApplication()
        MmkvRegistry.getStorage("default").putInt(7, "current_role_id")
        Robolectric.buildActivity(DpBridgeActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("aldetro://aldetro.com/main/setting/function"))).setup()
        val next = shadowOf(app).nextStartedActivity
        val act = Robolectric.buildActivity(FunctionSettingActivity::class.java, next).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val b = act.binding
        println("autoClear=${b.switchAutoClear.isChecked} sensor=${b.switchSensorView.isChecked}")
        b.switchAutoClear.performClick()
        assertTrue(GlobalConfigManager.getSettingService().isAutoClearCache())
    }
}
