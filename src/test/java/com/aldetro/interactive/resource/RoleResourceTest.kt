package com.aldetro.interactive.resource

import com.aldetro.interactive.BackendTest
import com.aldetro.interactive.waitFor
import app.account.AccountScope
import backend.BackendServer
import com.aldetro.interactive.bean.config.RoleConfig
import com.aldetro.interactive.bean.resource.ServerConfig
import com.aldetro.interactive.main.repo.UserStore
import com.aldetro.interactive.service.resource.ResourceService
import com.aldetro.interactive.service.user.AccountService
import com.heytap.usercenter.accountsdk.AccountAgent
import com.heytap.usercenter.accountsdk.model.BasicUserInfo
import com.heytap.usercenter.accountsdk.model.SignInAccount
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import com.aldetro.interactive.resource.role.RoleDownloadState
import com.aldetro.interactive.resource.role.RoleResourceDownload
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import routing.ServiceLocator
import service.DownloadListener
import service.ResourceConfigListener

/**
 * Role resources from the stand-in backend: the role publish info and decoration pack ids, the role package
 * (whole and incremental) downloaded by the download engine, unpacked into the role's share folder and parsed.
 */
@OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class RoleResourceTest : BackendTest() {
    private val server get() = BackendServer.shared()
    private val app get() = RuntimeEnvironment.getApplication()
    private val resources get() = ServiceLocator.getService(ResourceService::class) as ResourceService

    private fun signedIn(ssoid: String) {
        app
        AccountScope.setAccountInfo(null)
        AccountAgent.deviceAccount = SignInAccount(true, "sys-$ssoid", BasicUserInfo(ssoid, "name-$ssoid", null))
        UserStore.INSTANCE.putInt(1, "user_notice_agreed")
        runBlocking { (ServiceLocator.getService(AccountService::class) as AccountService).authAccount(true) }.getOrThrow()
        DeviceMedia.install(1080, 1920)
    }

    /** What loadRoleResources reports, as its callers (pendant, wallpaper, web page) receive it. */
    private class ConfigResult : ResourceConfigListener {
        val configs = CopyOnWriteArrayList<RoleConfig>()
        val failures = CopyOnWriteArrayList<String>()
        override fun callKey() = ""
        override fun callOnce() = false
        override fun onSuccess(config: RoleConfig) { configs += config }
        override fun onFailure(message: String) { failures += message }
    }

    /** A role published in the server's store: role.properties, config.json and package/ (or a ready zip). */
    private fun publish(roleId: Int, version: Int, config: String, files: Map<String, ByteArray>, zip: ByteArray? = null) {
        val dir = File(server.storeDir, "roles/$roleId").apply { mkdirs() }
        File(dir, "role.properties").writeText("version=$version\npkgFlag=full\ndecorations=${roleId}01,${roleId}02\n")
        File(dir, "config.json").writeText(config)
        files.forEach { (path, bytes) -> File(dir, "package/$path").apply { parentFile!!.mkdirs() }.writeBytes(bytes) }
        zip?.let { File(dir, "resource.zip").writeBytes(it) }
    }

    @Suppress("UNCHECKED_CAST")
    private fun roleStatus(roleId: Int) = (RoleResourceDownload::class.java.getDeclaredField("roleStates")
        .apply { isAccessible = true }.get(RoleResourceDownload) as Map<Int, RoleDownloadState>)[roleId]?.status?.get()

    private val role1 get() = File(server.dataDir, "roles/1")
    private fun share(roleId: Int, path: String) = File(app.filesDir, "share/$roleId/$path")

    @Test
    fun roleConfigAndWholePackageLoadForTheRole() {
        signedIn("sso-role-1")
        val result = ConfigResult()
        resources.loadRoleResources(1, result)
        val config = waitFor("role 1 loaded", 30000, 50) { result.configs.firstOrNull() }
        assertEquals(listOf(101), resources.getPackageIds(1))
        // The package is unpacked into the role's folder, where the pet and the wallpapers read it.
        for (path in listOf("pendantAnimation/101/idle.webp", "wallpapers/201/desk.png", "wallpapers/202/lock.png")) {
            assertArrayEquals(path, File(role1, "package/$path").readBytes(), share(1, path).readBytes())
        }
        val res = config.groups.single().states.single().packages.single().resources
        assertEquals(server.baseUrl + "files/roles/1/package/pendantAnimation/101/idle.webp", res.video!!.url)
        assertEquals("Hello!", res.texts!!.metaText!!.single().text)
        // The config is kept: the next load reads it from the role's folder, without the server.
        assertTrue(resources.hasBaseResource(1))
        assertEquals(1, ServerConfigRepository.loadLocalConfig(1).getOrThrow().roleVersion)
        assertTrue(server.requests.any { it.startsWith("GET /api/role/getRolePublishInfo") })
        assertTrue(server.requests.any { it.startsWith("GET /files/built/roles/1/resource.zip") })
    }

    @Test
    fun newVersionDownloadsOnlyTheChangedResource() {
        signedIn("sso-role-2")
        val v1 = File(role1, "config.json").readText()
        val files = listOf("pendantAnimation/101/idle.webp", "wallpapers/201/desk.png", "wallpapers/202/lock.png")
            .associateWith { File(role1, "package/$it").readBytes() }
        publish(2, 1, v1, files)
        val result = ConfigResult()
        val infos = { server.requests.count { it.startsWith("GET /api/role/getRolePublishInfo") } }
        val asked = infos()
        resources.loadRoleResources(2, result)
        waitFor("role 2 loaded", 30000, 50) { result.configs.firstOrNull() }
        // After the package, RolePkgDownloadCallback checks the role once more (its own publish info request,
        // nothing to fetch): let it end, or its answer would reach the update's listener below.
        waitFor("role 2 checked", 30000, 50) { roleStatus(2)?.takeIf { infos() >= asked + 2 && it == RoleDownloadState.RoleDownloadStatus.DOWNLOADED } }

        // Version 2 replaces the lock screen wallpaper by a new one (id 203).
        val lock2 = File(role1, "package/wallpapers/201/desk.png").readBytes().reversedArray()
        publish(2, 2, v1.replace("\"id\":202,\"name\":\"lock\",\"url\":\"wallpapers/202/lock.png\"",
            "\"id\":203,\"name\":\"lock2\",\"url\":\"wallpapers/203/lock2.png\""), files + ("wallpapers/203/lock2.png" to lock2))
        val before = server.requests.size
        val done = CopyOnWriteArrayList<ServerConfig>()
        val failed = CopyOnWriteArrayList<Throwable>()
        // As HomeFragmentViewModel.updateResource does, in a coroutine of its own.
        GlobalScope.launch {
            resources.checkAndUpdate(2, object : DownloadListener {
                override fun onStart(roleId: Int) {}
                override fun onProgress(current: Long, total: Long) {}
                override fun onSuccess(roleId: Int, serverConfig: ServerConfig) { done += serverConfig }
                override fun onFailure(roleId: Int, error: Throwable) { failed += error }
            })
        }
        waitFor("update of role 2", 30000, 50) { done.firstOrNull() ?: failed.firstOrNull()?.let { throw AssertionError(it) } }
        assertArrayEquals(lock2, share(2, "wallpapers/203/lock2.png").readBytes())
        assertEquals(2, ServerConfigRepository.loadLocalConfig(2).getOrThrow().roleVersion)
        val fetched = server.requests.drop(before).filter { it.startsWith("GET /files/") }
        assertEquals(listOf("GET /files/roles/2/package/wallpapers/203/lock2.png"), fetched)
        assertFalse(share(2, "temp").exists())
    }

    @Test
    fun brokenPackageFailsAndLeavesNoRoleFolder() {
        signedIn("sso-role-3")
        val real = BackendServer.shared().rolePackage(1)!!.readBytes()
        // The package breaks off in the middle of its first file.
        publish(3, 1, File(role1, "config.json").readText(), emptyMap(), zip = real.copyOf(100))
        val result = ConfigResult()
        resources.loadRoleResources(3, result)
        // RolePkgDownloadCallback: the unzip fails, the role folder goes, the listener hears why.
        assertEquals("\u89e3\u538b\u89d2\u8272\u8d44\u6e90\u5305\u5931\u8d25\uff0c\u65e0\u6cd5\u4f7f\u7528\u8d44\u6e90\u3002",
            waitFor("role 3 failed", 30000, 50) { result.failures.firstOrNull() })
        assertTrue(result.configs.isEmpty())
        assertFalse(share(3, "").exists())
        assertFalse(resources.hasBaseResource(3))
    }
}
