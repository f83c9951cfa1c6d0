package com.aldetro.interactive.home

import com.aldetro.interactive.connectTo
import android.app.Activity
import android.content.ClipboardManager
import android.provider.Settings
import com.aldetro.interactive.main.ui.dialog.PermissionDialog
import android.view.View
import app.account.AccountScope
import backend.BackendServer
import com.aldetro.interactive.BackendTest
import com.aldetro.interactive.waitFor
import com.aldetro.interactive.main.repo.UserStore
import com.heytap.usercenter.accountsdk.AccountAgent
import com.heytap.usercenter.accountsdk.model.BasicUserInfo
import com.heytap.usercenter.accountsdk.model.SignInAccount
import org.junit.Assert.assertNull
import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.webkit.JavascriptInterface
import android.widget.EditText
import com.aldetro.interactive.main.ui.ShortcutEnterActivity
import com.aldetro.interactive.main.ui.home.HomeActivity
import com.aldetro.interactive.main.ui.home.HomeFragment
import com.aldetro.interactive.main.ui.setting.FunctionSettingActivity
import com.aldetro.interactive.pendant.PetFixture
import com.aldetro.interactive.pendant.service.PendantService
import org.json.JSONObject
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import com.aldetro.interactive.business.main.R as BR

/**
 * Starts the home as the app does and returns its fragment. The controller is left open: stopping
 * the home syncs the pet switch through WallpaperManager, which doesn't load on this host.
 */
internal fun startHome(transport: Int = NetworkCapabilities.TRANSPORT_WIFI): HomeFragment {
    val app = RuntimeEnvironment.getApplication()
    // The device is online over Wi-Fi, or over [transport].
    connectTo(transport)
    val activity = Robolectric.buildActivity(HomeActivity::class.java, Intent(app, HomeActivity::class.java)).setup().get()
    shadowOf(Looper.getMainLooper()).idle()
    return activity.supportFragmentManager.findFragmentByTag("HomeFragment") as HomeFragment
}

@RunWith(RobolectricTestRunner::class)
class HomeTest : BackendTest() {
    private val app = RuntimeEnvironment.getApplication()

    /** Calls a bridge method the way the page's script does: by name, on the object named "Android". */
    private fun HomeFragment.js(name: String, vararg args: Any): Any? {
        val bridge = shadowOf(webView!!).getJavascriptInterface("Android")!!
        val method = bridge.javaClass.methods.single { it.name == name }
        assertNotNull("$name is not exposed to the page", method.getAnnotation(JavascriptInterface::class.java))
        return method.invoke(bridge, *args)
    }

    private fun HomeFragment.lastScript() = shadowOf(webView!!).lastEvaluatedJavascript ?: ""

    /** Runs the main looper a task at a time until the page is sent a script holding [part] (later ones replace it). */
    private fun HomeFragment.awaitScript(part: String) {
        val looper = shadowOf(Looper.getMainLooper())
        val end = System.currentTimeMillis() + 20000
        while (part !in lastScript()) {
            if (looper.isIdle) Thread.sleep(20) else looper.runOneTask()
            assertTrue("the page never heard $part", System.currentTimeMillis() < end)
        }
    }

    @Test
    fun pageCallsReachTheApp() {
        // Each home view counts one entry.
        val entries = startHome().js("getEnterNumber") as Int
        val home = startHome()
        assertEquals(entries + 1, home.js("getEnterNumber"))
        assertEquals(logging.LogUtil.getBuildArgs().versionName.substringBefore("-"),
            JSONObject(home.js("getAppVersion") as String).getJSONObject("data").getString("version"))
        assertTrue(JSONObject(home.js("getNetworkState") as String).getJSONObject("data").getBoolean("netWorkState"))

        home.js("copyToClipboard", "pet-42")
        val clip = waitFor("clipboard") { (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip }
        assertEquals("pet-42", clip.getItemAt(0).text.toString())

        home.js("onRouteChange", "Pet")
        waitFor("route change") { home.lastH5Page?.takeIf { it == "Pet" } }

        home.js("jumpDpUrl", "aldetro://aldetro.com/main/setting/function")
        assertEquals(FunctionSettingActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)

        // The rename panel opens the nickname dialog holding the current name.
        home.js("showRenameKeyboardPanel", """{"roleId":"3","petName":"Mochi"}""")
        val input = waitFor("nickname dialog") { ShadowDialog.getLatestDialog()?.findViewById<EditText>(BR.id.etInput) }
        assertEquals("Mochi", input.text.toString())

        home.js("closeApp")
        waitFor("close") { home.requireActivity().isFinishing.takeIf { it } }
    }

    @Test
    fun pinnedShortcutOpensTheHome() {
        val home = startHome()
        assertFalse(home.js("isShortcutExist") as Boolean)
        home.js("requestPinnedActivityShortcut")
        // The system's answer reaches ShortcutPinResultReceiver, which tells the page.
        waitFor("shortcut callback") { home.lastScript().takeIf { "shortcutHandle" in it } }
        assertTrue(home.js("isShortcutExist") as Boolean)

        val shortcut = app.getSystemService(ShortcutManager::class.java).pinnedShortcuts.single()
        val launch = shortcut.intent!!
        assertEquals(ShortcutEnterActivity::class.java.name, app.packageManager.resolveActivity(launch, 0)!!.activityInfo.name)
        Robolectric.buildActivity(ShortcutEnterActivity::class.java, launch).setup()
        val next = waitFor("home from shortcut") { shadowOf(app).nextStartedActivity }
        assertEquals(HomeActivity::class.java.name, next.component!!.className)
    }

    /** A first start shows the user notice; agreeing signs in and loads the home page that the server names. */
    @Test
    fun agreedNoticeLoadsTheServersHomePage() {
        val server = BackendServer.shared()
        AccountScope.setAccountInfo(null)
        AccountAgent.deviceAccount = SignInAccount(true, "sys-token-home", BasicUserInfo("sso-home", "Hana", null))
        UserStore.INSTANCE.putInt(0, "user_notice_agreed")
        val home = startHome()
        assertNull(shadowOf(home.webView!!).lastLoadedUrl)
        ShadowDialog.getLatestDialog().findViewById<View>(BR.id.btnPositive).performClick()
        assertTrue(UserStore.isUserNoticeAgreed())
        val page = waitFor("home page") { shadowOf(home.webView!!).lastLoadedUrl }
        assertEquals(server.baseUrl + "files/h5/index.html", page)

        // The page reads the signed-in account's token.
        val token = JSONObject(home.js("getUserToken") as String).getJSONObject("data").getString("token")
        assertEquals(AccountScope.accountData.read()!!.token, token)
        assertTrue(token.isNotEmpty())

        // The nickname: the page opens the panel, the name confirmed goes to the server and back to the page.
        home.js("showRenameKeyboardPanel", """{"roleId":"1","petName":"Mochi"}""")
        val dialog = waitFor("nickname dialog") { ShadowDialog.getLatestDialog()?.takeIf { it.findViewById<View>(BR.id.etInput) != null } }
        dialog.findViewById<EditText>(BR.id.etInput).setText("Kumo")
        dialog.findViewById<View>(BR.id.btnPositive).performClick()
        waitFor("name on server") { server.user("sso-home")?.petName?.takeIf { it == "Kumo" } }
        waitFor("name to page") { home.lastScript().takeIf { "updatePetName" in it && "Kumo" in it } }

        // The task wall entry: the page's request opens the task-wall web container on the server's page.
        home.js("launchGalvoZa", """{"source":"1","page_id":"home"}""")
        val wall = waitFor("task wall") { shadowOf(app).nextStartedActivity?.takeIf { it.data?.scheme == "opluspay" } }
        assertTrue(wall.data!!.getQueryParameter("webUrl")!!.startsWith(server.baseUrl + "taskwall"))
        // The account's token of the moment (the app renews it on its own, so it may differ from the page's earlier one).
        assertEquals(AccountScope.accountData.read()!!.token, wall.data!!.getQueryParameter("token"))
    }

    /** Declining the user notice closes the home without loading anything or storing an agreement. */
    @Test
    fun declinedNoticeClosesTheHome() {
        UserStore.INSTANCE.putInt(0, "user_notice_agreed")
        val home = startHome()
        ShadowDialog.getLatestDialog().findViewById<View>(BR.id.btnNegative).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(home.requireActivity().isFinishing)
        assertFalse(UserStore.isUserNoticeAgreed())
        assertNull(shadowOf(home.webView!!).lastLoadedUrl)
    }

    /** The page turns the shown pet off: its service is stopped and the page hears the result. */
    @Test
    fun pageTurnsThePetOff() {
        // The server publishes the fixture role's unlocked packages, which the pet's show fetches.
        File(BackendServer.shared().storeDir, "roles/${PetFixture.ROLE}/role.properties")
            .apply { parentFile.mkdirs() }.writeText("decorations=11,12\n")
        val home = startHome()
        PetFixture.showPet(app)
        home.js("toggleRoleFeatures", """{"roleId":${PetFixture.ROLE},"pendant":false,"wallpaper":null,"lockscreen":null,"where":1}""")
        home.awaitScript("dressComplete(true)")
        home.awaitScript("foreground()")
        assertEquals(PendantService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
    }

    /**
     * Showing the pet needs the overlay permission: when the theme store answers that the app may not draw over
     * other apps, the home asks for it and opens the system's overlay permission page.
     */
    @Test
    fun pendantAsksForTheOverlayPermission() {
        val home = startHome()
        val activity = home.requireActivity()
        home.js("toggleRoleFeatures", """{"roleId":1,"pendant":true,"wallpaper":false,"lockscreen":false,"where":1}""")
        val ask = waitFor("theme store") { shadowOf(activity).nextStartedActivityForResult }
        assertEquals("com.nearme.themespace.plugin.PluginLoadActivity", ask.intent.component!!.className)
        shadowOf(activity).receiveResult(ask.intent, Activity.RESULT_OK, Intent().putExtra("can_draw_overlay", false))
        val dialog = waitFor("permission dialog") { ShadowDialog.getLatestDialog()?.takeIf { it is PermissionDialog && it.isShowing } }
        dialog.findViewById<View>(BR.id.btnPositive).performClick()
        val settings = waitFor("overlay settings") {
            shadowOf(app).nextStartedActivity?.takeIf { it.action == Settings.ACTION_MANAGE_OVERLAY_PERMISSION }
        }
        assertEquals("package:" + app.packageName, settings.dataString)
    }
}
