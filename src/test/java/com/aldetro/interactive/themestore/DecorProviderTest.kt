package com.aldetro.interactive.themestore

import com.aldetro.interactive.BackendTest
import com.aldetro.interactive.waitFor
import android.os.Bundle
import android.os.Looper
import android.os.Message
import android.os.Messenger
import callback.PluginDownloadCallback
import com.aldetro.interactive.pendant.service.PendantService
import com.aldetro.interactive.bean.themestore.ThemePluginUpdateBean
import com.aldetro.interactive.service.themestore.ThemeStoreService
import com.heytap.themestore.provider.PartnerThemeProviderStandIn
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import routing.ServiceLocator

/**
 * The decor provider as the theme store sees it: the pet decor service reports itself on; the app asks the store's "partner_theme" provider to
 * download its plug-in, the store answers the call and then reports the download through the messenger
 * the app handed over; a refused call drops the request.
 */
@RunWith(RobolectricTestRunner::class)
class DecorProviderTest : BackendTest() {

    private val events = mutableListOf<String>()
    private val callback = object : PluginDownloadCallback {
        override fun onDownloadPrepared(pkgName: String) { events += "prepared $pkgName" }
        override fun onDownloading(pkgName: String, progress: Int) { events += "progress $progress" }
        override fun onDownloadSuccess(pkgName: String, canJump: Boolean, jumpUri: String) { events += "success $canJump $jumpUri" }
        override fun onDownloadFailed(pkgName: String, failMsg: String) { events += "failed $failMsg" }
        override fun onStopDownload(pkgName: String) { events += "stop" }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun download(service: ThemeStoreService): Bundle {
        val before = PartnerThemeProviderStandIn.calls.size
        service.downloadPluginApp(ThemePluginUpdateBean(packageName = "plugin.pkg", downloadUrl = "http://127.0.0.1/p.apk",
            fileMd5 = "md5", fileSize = 7), callback, null)
        return waitFor("a startDlPlugin call") { PartnerThemeProviderStandIn.calls.drop(before).firstOrNull { it.first == "startDlPlugin" }?.let { it.second!! } }
    }

    private fun reply(args: Bundle, method: String, extra: JSONObject.() -> Unit = {}) {
        val event = JSONObject().put("sPackage", "plugin.pkg").put("sDlMethod", method).apply(extra)
        val msg = Message.obtain(null, 3)
        msg.data = Bundle().apply { putString("reqId", args.getString("reqId")); putString("rsp_dl_event", event.toString()) }
        args.getParcelable<Messenger>("ipc_messenger")!!.send(msg)
        idle()
    }

    @Test
    fun storeAnswersDownloadCallAndReportsItsProgress() {
        Robolectric.setupContentProvider(PartnerThemeProviderStandIn::class.java, "partner_theme")
        val service = ServiceLocator.getService(ThemeStoreService::class) as ThemeStoreService
        // The pet decor service, once the system creates it, tells the store its decor is on.
        Robolectric.buildService(PendantService::class.java).create()
        val decor = JSONObject(PartnerThemeProviderStandIn.calls.last { it.first == "onThirdDecorChanged" }.second!!.getString("decor_info")!!)
        assertEquals(PendantService::class.java.name, decor.getString("decorService"))
        assertTrue(decor.getBoolean("isOpen"))

        PartnerThemeProviderStandIn.answers["startDlPlugin"] = Bundle().apply { putInt("code", 0) }

        val args = download(service)
        assertEquals("0.0.5", args.getBundle("verify_header")!!.getString("ap_ver"))
        assertEquals("plugin.pkg", JSONObject(args.getString("plugin_download_info")!!).getString("sPackage"))
        reply(args, "dl_on_prepared")
        reply(args, "dl_on_progressing") { put("fPercent", 42.9) }
        reply(args, "dl_on_success") { put("sResultJson", "{\"can_jump\":1,\"jump_uri\":\"store://plugin\"}") }
        // The request ended: a late event finds no listener.
        reply(args, "dl_on_failed") { put("failMsg", "late") }
        assertEquals(listOf("prepared plugin.pkg", "progress 42", "success true store://plugin"), events)

        // A success without the jump fields counts as a failure.
        events.clear()
        reply(download(service), "dl_on_success") { put("sResultJson", "{}") }
        assertTrue(events.single().startsWith("failed "))

        // The store refuses (the app is not set up there): the caller is told, and the request's replies are ignored.
        events.clear()
        PartnerThemeProviderStandIn.answers.clear()
        val refused = download(service)
        repeat(50) { idle(); Thread.sleep(20) }
        reply(refused, "dl_on_progressing") { put("fPercent", 10.0) }
        assertEquals(listOf("failed not done: startDlPlugin"), events)
    }
}
