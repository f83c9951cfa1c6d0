package com.aldetro.interactive.home

import android.os.Looper
import app.account.AccountScope
import app.web.util.WebContainerUtils
import com.aldetro.interactive.BackendTest
import com.aldetro.interactive.waitFor
import backend.BackendServer
import com.aldetro.interactive.bean.config.RoleConfig
import com.aldetro.interactive.bean.pendant.PendantShowInfo
import com.aldetro.interactive.business.main.R as BR
import com.aldetro.interactive.core.utils.FileSizeUtils
import com.aldetro.interactive.main.repo.UpdateResourceConfigStore
import com.aldetro.interactive.main.repo.UserStore
import com.aldetro.interactive.main.ui.dialog.UpdateResourceDialog
import com.aldetro.interactive.main.web.AndroidInterface
import com.aldetro.interactive.resource.DeviceMedia
import com.aldetro.interactive.resource.ServerConfigRepository
import com.aldetro.interactive.resource.role.RoleDownloadState
import com.aldetro.interactive.resource.role.RoleResourceDownload
import com.aldetro.interactive.service.user.AccountService
import com.google.gson.JsonObject
import com.heytap.usercenter.accountsdk.AccountAgent
import com.heytap.usercenter.accountsdk.model.BasicUserInfo
import com.heytap.usercenter.accountsdk.model.SignInAccount
import com.oplus.nearx.track.internal.remoteconfig.GlobalConfigManager
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import pendant.PendantCallback
import routing.ServiceLocator
import service.ResourceConfigListener

/** The home's role resource update (a JVM of its own: the home's view models follow the signed-in account). */
@RunWith(RobolectricTestRunner::class)
class RoleUpdateTest : BackendTest() {
    private val app = RuntimeEnvironment.getApplication()

    /** The clock runs on while waiting (the role's video check plays it). */
    private fun <T> await(what: String, get: () -> T?): T = waitFor(what, stepMs = 30, get = get)

    /**
     * On the pet page the home offers the newer role version that the server publishes. Cancel puts the offer
     * off for the rest of the day; confirmed, the changed resource is downloaded.
     */
    @Test
    fun newerRoleVersionIsOfferedOnThePetPage() {
        val server = BackendServer.shared()
        DeviceMedia.install(1080, 1920)
        AccountScope.setAccountInfo(null)
        AccountAgent.deviceAccount = SignInAccount(true, "sys-token-upd", BasicUserInfo("sso-upd", "Ren", null))
        UserStore.INSTANCE.putInt(1, "user_notice_agreed")
        runBlocking { (ServiceLocator.getService(AccountService::class) as AccountService).authAccount(true) }.getOrThrow()
        // The account's role is 4 and its settings ask before an update; version 1 of role 4 is on the device.
        val role4 = File(server.storeDir, "roles/4").also { File(server.dataDir, "roles/1").copyRecursively(it) }
        server.user("sso-upd")!!.apply { roleId = 4; settings = JsonObject().apply { addProperty("autoUpdateResource", false) } }
        val infos = { server.requests.count { it.startsWith("GET /api/role/getRolePublishInfo") } }
        val infosBefore = infos()
        val loaded = java.util.concurrent.CopyOnWriteArrayList<RoleConfig>()
        WebContainerUtils.getResourceService().loadRoleResources(4, object : ResourceConfigListener {
            override fun callKey() = ""
            override fun callOnce() = false
            override fun onSuccess(config: RoleConfig) { loaded += config }
            override fun onFailure(message: String) {}
        })
        await("role 4 version 1") { loaded.firstOrNull() }
        val states = RoleResourceDownload::class.java.getDeclaredField("roleStates").apply { isAccessible = true }.get(RoleResourceDownload) as Map<*, *>
        // The role's own re-check after its package (a publish info request of its own) ends before version 2.
        await("role 4 checked") { (states[4] as RoleDownloadState).status.get().takeIf { infos() >= infosBefore + 2 && it == RoleDownloadState.RoleDownloadStatus.DOWNLOADED } }
        // Version 2 replaces the lock screen wallpaper and the pet clip by new ones.
        val lock2 = File(role4, "package/wallpapers/201/desk.png").readBytes().reversedArray()
        File(role4, "package/wallpapers/203/lock2.png").apply { parentFile!!.mkdirs() }.writeBytes(lock2)
        val clip2 = File(role4, "package/pendantAnimation/101/idle.webp").readBytes().reversedArray()
        File(role4, "package/pendantAnimation/102/idle2.webp").apply { parentFile!!.mkdirs() }.writeBytes(clip2)
        File(role4, "config.json").writeText(File(role4, "config.json").readText().replace("\"id\":202,\"name\":\"lock\",\"url\":\"wallpapers/202/lock.png\"",
            "\"id\":203,\"name\":\"lock2\",\"url\":\"wallpapers/203/lock2.png\"").replace("\"id\":101,\"name\":\"idle\",\"url\":\"pendantAnimation/101/idle.webp\"",
            "\"id\":102,\"name\":\"idle2\",\"url\":\"pendantAnimation/102/idle2.webp\""))
        File(role4, "role.properties").writeText("version=2\npkgFlag=full\ndecorations=101\n")

        fun roleAsked() = server.requests.count { it.endsWith("/api/userResourceInfo") }
        val asked = roleAsked()
        val home = startHome()
        GlobalConfigManager.getSettingService().updateSetting("autoUpdateResource", false)
        // The home asks for the account's role at its start and on the sign-in it hears; both answers reset its view
        // state, so the pet page comes after them.
        await("role of the account") { home.viewmodel.roleId?.takeIf { it == 4 && roleAsked() >= asked + 2 } }
        // The page tells the app its route through the bridge object it was given.
        val page = shadowOf(home.webView!!).getJavascriptInterface("Android") as AndroidInterface
        fun route(to: String) { page.onRouteChange(to); await(to) { home.lastH5Page?.takeIf { it == to } } }
        fun offer() = ShadowDialog.getLatestDialog() as? UpdateResourceDialog
        route("Pet")
        val first = await("update offer") { offer()?.takeIf { it.isShowing } }
        assertTrue(first.binding.content.text.contains(FileSizeUtils.formatFileSize((lock2.size + clip2.size).toLong())))
        first.binding.negativeButton.performClick()
        assertFalse(first.isShowing)
        assertTrue(UpdateResourceConfigStore.INSTANCE.getLong("last_cancel_update_time") > 0)
        // Back on the pet page the same day: no offer.
        route("Home"); route("Pet")
        await("second check") { home.viewmodel.isChecking.get().takeIf { !it } }
        shadowOf(Looper.getMainLooper()).idle()
        assertSame(first, offer())

        // The next day the offer comes again; confirmed, the update runs.
        UpdateResourceConfigStore.INSTANCE.putLong(System.currentTimeMillis() - 86_400_000L, "last_cancel_update_time")
        route("Home"); route("Pet")
        val second = await("update offer again") { offer()?.takeIf { it.isShowing } }
        assertNotSame(first, second)
        second.binding.positiveButton.performClick()
        val done = app.getString(BR.string.update_resource_success)
        await("update done") { ShadowToast.getTextOfLatestToast()?.takeIf { it == done } }
        assertFalse(second.isShowing)
        assertArrayEquals(lock2, File(app.filesDir, "share/4/wallpapers/203/lock2.png").readBytes())
        assertEquals(2, ServerConfigRepository.loadLocalConfig(4).getOrThrow().roleVersion)
        // The pet, switched on, plays the new clip from where the update left it.
        shadowOf(app).clearStartedServices()
        GlobalConfigManager.getSettingService().switchPendant(4, true, object : PendantCallback {})
        val info = await("pet started") { shadowOf(app).nextStartedService?.takeIf { it.hasExtra("data") } }.getParcelableExtra<PendantShowInfo>("data")!!
        val clip = info.getCurrentActionPlayInfo("not_in_edge")!!.play!!.uri
        assertArrayEquals(clip2, app.contentResolver.openInputStream(android.net.Uri.parse(clip))!!.use { it.readBytes() })
    }
}
