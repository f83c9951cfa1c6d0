package com.aldetro.interactive.pendant

import android.view.TextureView
import app.web.util.WebContainerUtils
import com.aldetro.interactive.bean.pendant.PendantShowInfo
import com.aldetro.interactive.pendant.PetFixture.ROLE
import com.aldetro.interactive.pendant.manager.PendantShowCallback
import com.aldetro.interactive.pendant.service.PendantService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment

// An own sandbox: the app's singletons keep the Application they first saw, so this test must not
// share them with other tests' applications.
@Config(instrumentedPackages = ["sandbox.show"])
@RunWith(RobolectricTestRunner::class)
class PendantShowTest {
    @Test
    fun roleLoadOpensPetWithRoleClipInOverlay() {
        val app = RuntimeEnvironment.getApplication()
        PetFixture.idle()
        PetFixture.putRole(app)
        // What the pet module's show does once the switch is recorded: load the role, then open the pet.
        WebContainerUtils.getResourceService().loadRoleResources(ROLE, PendantShowCallback(ROLE))
        val start = PetFixture.nextService(app)
        assertEquals(PendantService::class.java.name, start.component!!.className)
        val info = start.getParcelableExtra<PendantShowInfo>("data")!!
        assertEquals(ROLE, info.roleId)
        // The locked package 13 (periodic) gives no entry.
        assertEquals(listOf("not_in_edge", "action_click", "action_double_click", "action_combo_click",
            "action_shake_phone", "action_drag", "action_charging", "action_low_battery", "action_night"),
            info.pendantResources!!.flatMap { r -> r.pendantDataList!!.map { it.action } })
        val pet = PetFixture.runPet(app, start)
        // The role's idle clip plays in the pet.
        assertTrue(pet.pendantContainer.getChildAt(0) is TextureView)
    }
}
