/*
 * Checks that the theme store's switch broadcast updates the cached pet switch. storeSwitch first
 * puts the answer the PartnerThemeProviderStandIn gives for "queryDecorStatus", code 0 with
 * {"isOpen":...}, then sends the change broadcast, so that the answer is in place when the
 * broadcast is handled. The test registers the provider under "partner_theme" and grants overlay
 * permission before switching.
 */
package com.aldetro.interactive.pendant

import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.os.Process
import app.web.util.WebContainerUtils
import binder.BinderAction
import com.aldetro.interactive.bean.pendant.WallpaperData
import com.aldetro.interactive.pendant.PetFixture.ROLE
import com.aldetro.interactive.waitFor
import com.aldetro.interactive.pendant.service.AIDeskPendantService
import com.heytap.themestore.provider.PartnerThemeProviderStandIn
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBinder

// An own sandbox: the app's singletons keep the Application they first saw, so this test must not
// share them with other tests' applications.
@RunWith(RobolectricTestRunner::class)
class PendantSwitchTest {
    private val app = RuntimeEnvironment.getApplication()

        private fun storeSwitch(open: Boolean) {
        PartnerThemeProviderStandIn.answers["queryDecorStatus"] = Bundle().apply {
            putInt("code", 0)
            putString("result", "{\"isOpen\":$open}")
        }
        app.sendBroadcast(Intent("com.nearme.themespace.action.PENDANT_SWITCH_CHANGE"))
    }

    @Test
    fun storeSwitchBroadcastTurnsThePetSwitchOnAndOff() {
        PetFixture.idle()
        Robolectric.setupContentProvider(PartnerThemeProviderStandIn::class.java, "partner_theme")
        val pets = WebContainerUtils.getPendantService()
        pets.updateOverlayPermission(true)
        storeSwitch(true)
        // takeIf gives null while the cached switch is false, so waitFor keeps polling until it
        // turns true.
        waitFor("switch on") { pets.getCachedPendantSwitch().takeIf { it } }
        storeSwitch(false)
        // Here takeIf gives false, which is not null, as soon as the switch is off, so that value
        // ends the wait.
        waitFor("switch off") { pets.getCachedPendantSwitch().takeIf { !it } }
    }
}
