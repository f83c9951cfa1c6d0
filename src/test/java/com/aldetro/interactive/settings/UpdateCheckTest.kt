package com.aldetro.interactive.settings

import com.aldetro.interactive.BackendTest
import com.aldetro.interactive.waitFor
import com.aldetro.interactive.waitUntil
import com.aldetro.interactive.home.startHome
import com.aldetro.interactive.connectTo
import com.aldetro.interactive.main.ui.ProgressButton
import android.app.Activity
import android.app.Dialog
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageInfo
import android.net.NetworkCapabilities
import android.os.Bundle
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.view.View
import app.res.IdRes
import app.res.StringRes
import backend.BackendServer
import com.aldetro.interactive.main.repo.UserStore
import com.aldetro.interactive.main.ui.dialog.ForceUpdateAppDialog
import com.aldetro.interactive.main.ui.dialog.ForceUpdateDialog
import com.heytap.themestore.provider.PartnerThemeProviderStandIn
import org.json.JSONObject
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class UpdateCheckTest : BackendTest() {
    /** The forced dialog of type [D] shown over [home] (homes of earlier tests in this JVM may show theirs too). */
    private inline fun <reified D : Dialog> forcedDialogOf(home: Activity) = ShadowDialog.getShownDialogs().filterIsInstance<D>()
        .lastOrNull { d -> generateSequence(d.context) { (it as? ContextWrapper)?.baseContext }.any { it === home } }

    /**
     * Back from the background the home asks api/app/checkUpdate; a theme store below the published minimum
     * gets the forced theme-store dialog: its button opens the app store's page, its exit closes the home.
     */
    @Test
    fun tooOldThemeStoreForcesTheUpdateDialog() {
        val app = RuntimeEnvironment.getApplication()
        val published = File(BackendServer.shared().storeDir, "app/update.properties")
        UserStore.INSTANCE.putInt(1, "user_notice_agreed")
        // The app store (a host program): installed, with nothing else behind it.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.heytap.market" })
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<Activity>, launch).setup()
        var next: Intent? = null
        waitUntil("home started") { shadowOf(app).nextStartedActivity?.also { next = it } != null }
        @Suppress("UNCHECKED_CAST")
        val home = Robolectric.buildActivity(Class.forName(next!!.component!!.className) as Class<Activity>, next).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        try {
            published.parentFile!!.mkdirs()
            published.writeText("versionCode=1\nminVersionCode=0\nthemeVersionCode=2000000\nminThemeVersionCode=1709000\n")
            backgroundAndBack()
            waitUntil("forced dialog") { forcedDialogOf<ForceUpdateDialog>(home)?.isShowing == true }
        } finally {
            published.delete()
        }
        val dialog = forcedDialogOf<ForceUpdateDialog>(home)!!
        assertEquals(app.getString(StringRes.theme_store_version_too_low), dialog.binding!!.title.text.toString())

        dialog.binding!!.progressButton.performClick()
        val store = shadowOf(app).nextStartedActivity
        assertEquals("com.heytap.market", store.`package`)
        assertEquals("market://details?id=com.heytap.themestore&caller=${app.packageName}", store.dataString)
        assertTrue(dialog.isShowing)

        dialog.binding!!.btnExit.performClick()
        assertTrue(home.isFinishing)
    }

    /**
     * A forced app version is published and the theme store offers the plug-in update: on mobile data
     * the forced-update dialog shows its hint and its button fetches nothing; once Wi-Fi comes on the
     * hint goes and the button downloads the apk from the server.
     */
    @Test
    fun forcedAppUpdateDownloadsOnWifi() {
        val app = RuntimeEnvironment.getApplication()
        val server = BackendServer.shared()
        val published = File(server.storeDir, "app/update.properties")
        val apk = File(server.storeDir, "app/plugin-6.apk")
        UserStore.INSTANCE.putInt(1, "user_notice_agreed")
        // The theme store, new enough to answer update queries.
        @Suppress("DEPRECATION")
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.heytap.themestore"; versionCode = 1709000 })
        Robolectric.setupContentProvider(PartnerThemeProviderStandIn::class.java, "partner_theme")
        PartnerThemeProviderStandIn.answers["queryPluginUpdate"] = Bundle().apply { putInt("code", 0) }
        // The home, with the device online over mobile data.
        val home = startHome(NetworkCapabilities.TRANSPORT_CELLULAR).requireActivity()
        val bytes = ByteArray(4096) { it.toByte() }
        val md5 = java.security.MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) }
        val info = JSONObject().put("pluginName", "Interactive").put("packageName", app.packageName)
            .put("pluginVersionCode", 6).put("pluginVersionName", "0.0.6").put("downloadUrl", "${server.baseUrl}files/app/plugin-6.apk")
            .put("fileMd5", md5).put("fileSize", bytes.size).put("hasUpdate", true).put("updateType", "FORCE_UPDATE")
        var answered = 0
        try {
            apk.parentFile!!.mkdirs()
            apk.writeBytes(bytes)
            published.writeText("versionCode=6\nminVersionCode=6\nthemeVersionCode=0\nminThemeVersionCode=0\n")
            backgroundAndBack()
            // The store answers each update query through the messenger the app handed over.
            val dialog = waitFor("forced app dialog") {
                PartnerThemeProviderStandIn.calls.filter { it.first == "queryPluginUpdate" }.drop(answered).forEach { (_, args) ->
                    answered++
                    args!!.getParcelable<Messenger>("ipc_messenger")!!.send(Message.obtain(null, 1).apply {
                        data = Bundle().apply { putString("reqId", args.getString("reqId")); putString("result", info.toString()) }
                    })
                }
                forcedDialogOf<ForceUpdateAppDialog>(home)?.takeIf { it.isShowing }
            }
            val hint = dialog.findViewById<View>(IdRes.tv_mobile_data_update_title)!!
            val button = dialog.findViewById<ProgressButton>(IdRes.progressBtn)!!
            assertTrue(hint.isShown)
            button.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(app.getString(StringRes.update_now), button.text)
            connectTo(NetworkCapabilities.TRANSPORT_WIFI)
            waitUntil("mobile-data hint gone") { !hint.isShown }
            button.performClick()
            // The whole apk arrived (its md5 matches) and is handed to the theme store.
            waitUntil("apk downloaded") { PartnerThemeProviderStandIn.calls.any { it.first == "sharePluginApk" && it.second?.getString("plugin_apk_md5") == md5 } }
            assertTrue(server.requests.contains("GET /files/app/plugin-6.apk"))
        } finally {
            published.delete()
            apk.delete()
            PartnerThemeProviderStandIn.answers.clear()
        }
    }
}
