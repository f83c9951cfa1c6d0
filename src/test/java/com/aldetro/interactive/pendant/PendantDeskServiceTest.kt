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
class PendantDeskServiceTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun petClientBindsDeskServiceWhichSetsTheWallpaperForThisAppOnly() {
        PetFixture.idle()
        val bind = Intent(BinderAction.Wallpaper.action).setComponent(ComponentName(app, AIDeskPendantService::class.java))
        shadowOf(app.packageManager).setNameForUid(Process.myUid(), app.packageName)
        val service = Robolectric.buildService(AIDeskPendantService::class.java, bind).create().get()
        val binder = service.onBind(bind)!!
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.component, binder)
        // The pet window's client, as a played action with a desktop wallpaper uses it.
        val client = WallpaperActionConnection()
        client.setWallpaper(WallpaperData(21, "home", "http://files.test/home.jpg"), null, app, ROLE)
        // A second action while the bind is still pending waits for it and is not lost: its wallpaper is the one asked.
        client.setWallpaper(WallpaperData(22, "home2", "http://files.test/home2.jpg"), null, app, ROLE)
        waitFor("the second wallpaper request") { PetFixture.requestedWallpaper()?.takeIf { it == "home2" } }
        // Unknown actions and other apps get no binder.
        assertNull(service.onBind(Intent("other")))
        ShadowBinder.setCallingUid(Process.myUid() + 1)
        assertNull(service.onBind(bind))
    }
}
