package com.aldetro.interactive.pendant

import android.view.TextureView
import com.aldetro.interactive.client.MyPluginApplication
import com.heytap.themestore.decorplugin.host.PluginHostStandIn
import com.oplus.nearx.track.internal.remoteconfig.GlobalConfigManager
import pendant.PendantCallback
import com.aldetro.interactive.bean.pendant.PendantData
import com.aldetro.interactive.bean.pendant.PendantPriorityDisplay
import com.aldetro.interactive.bean.pendant.PendantResource
import com.aldetro.interactive.bean.pendant.PendantShowInfo
import com.aldetro.interactive.pendant.PetFixture.ROLE
import com.aldetro.interactive.pendant.service.PendantService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

// An own sandbox: the app's singletons keep the Application they first saw, so this test must not
// share them with other tests' applications.
@RunWith(RobolectricTestRunner::class)
class PendantShowTest {
    @Test
    fun anEnabledPriorityItemPlaysWithinItsWindow() {
        // The window is given in milliseconds, as the role config has it.
        val now = System.currentTimeMillis()
        val timed = PendantData("click", 2, priorityDisplay = PendantPriorityDisplay(true, now - 60_000, now + 60_000))
        val info = PendantShowInfo(ROLE, listOf(PendantResource(0, listOf(PendantData("click", 1), timed))), 1, false)
        assertSame(timed, info.getCurrentActionPlayInfo("click"))
    }

    @Test
    fun homeSwitchOpensRolePetInOverlayAndHostBringsItBack() {
        val app = RuntimeEnvironment.getApplication()
        PetFixture.idle()
        PetFixture.putRole(app)
        // The home's pet switch (after its overlay permission check).
        var shown = false
        GlobalConfigManager.getSettingService().switchPendant(ROLE, true, object : PendantCallback {
            override fun onSuccess() { shown = true }
        })
        val start = PetFixture.nextService(app)
        assertEquals(PendantService::class.java.name, start.component!!.className)
        val info = start.getParcelableExtra<PendantShowInfo>("data")!!
        assertEquals(ROLE, info.roleId)
        // The locked package 13 (periodic) gives no entry.
        assertEquals(listOf("not_in_edge", "action_click", "action_double_click", "action_combo_click",
            "action_shake_phone", "action_drag", "action_charging", "action_low_battery", "action_night"),
            info.pendantResources!!.flatMap { r -> r.pendantDataList!!.map { it.action } })
        val pet = PetFixture.runPet(app, start)
        assertTrue(shown)
        // The role's idle clip plays in the pet.
        assertTrue(pet.pendantContainer.getChildAt(0) is TextureView)

        // Later the theme store host loads the plug-in and hands it the pet decor: the pet service
        // comes back with the pet data it kept.
        PetFixture.idle()
        val host = PluginHostStandIn(app)
        val plugin = host.load(MyPluginApplication::class.java.name, app, app.packageName)
        assertEquals(PendantService::class.java.name, host.proxyConfig["com.heytap.themestore.decorplugin.host.PluginContainerService"])
        host.deliverDecors(plugin, "[{\"sPackage\":\"${app.packageName}\",\"decorType\":1,\"isOpen\":true,\"loader\":\"x\"}]")
        assertEquals(ROLE, PetFixture.nextService(app).getParcelableExtra<PendantShowInfo>("data")!!.roleId)
    }
}
