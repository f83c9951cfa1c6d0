package com.aldetro.interactive.pendant

import android.content.Context
import android.os.Looper
import android.view.TextureView
import android.view.WindowManager
import com.aldetro.interactive.bean.pendant.PendantShowInfo
import com.aldetro.interactive.pendant.PetFixture.ROLE
import com.aldetro.interactive.pendant.PetFixture.await
import com.aldetro.interactive.pendant.service.PendantService
import com.aldetro.interactive.pendant.widget.PendantView
import com.oplus.app.OplusAppSwitchManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl
import org.robolectric.shadow.api.Shadow
import app.web.util.WebContainerUtils
import com.aldetro.interactive.pendant.manager.PendantShowCallback
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PendantShowTest {
    @Test
    fun homeSwitchShowsRolePetInOverlay() {
        val app = RuntimeEnvironment.getApplication()
        PetFixture.idle()
        PetFixture.putRole(app)
        ShadowSettings.setCanDrawOverlays(true)
        // What the pet service module's show does once the switch is recorded: load the role, then open the pet.
        WebContainerUtils.getResourceService().loadRoleResources(ROLE, PendantShowCallback(ROLE))
        val start = PetFixture.nextService(app)
        assertEquals(PendantService::class.java.name, start.component!!.className)
        val info = start.getParcelableExtra<PendantShowInfo>("data")!!
        assertEquals(ROLE, info.roleId)
        // The locked package 13 (night) gives no entry.
        assertEquals(listOf("not_in_edge", "action_click", "action_double_click", "action_combo_click",
            "action_shake_phone", "action_drag", "action_charging"),
            info.pendantResources!!.flatMap { r -> r.pendantDataList!!.map { it.action } })

        Robolectric.buildService(PendantService::class.java, start).create().startCommand(0, 1)
        // The system reports the launcher in front.
        OplusAppSwitchManager.getInstance().reportAppEnter("com.oppo.launcher")
        val wm = app.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val pet = await("the pet window") { (Shadow.extract<ShadowWindowManagerImpl>(wm)).views.filterIsInstance<PendantView>().firstOrNull() }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        // The idle clip of the role plays in the pet.
        assertTrue(pet.pendantContainer.getChildAt(0) is TextureView)
    }
}
