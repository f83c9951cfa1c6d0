package com.aldetro.interactive.pay

import com.aldetro.interactive.wifiOnline
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebView
import android.widget.ProgressBar
import backend.BackendServer
import com.aldetro.interactive.BackendTest
import com.aldetro.interactive.waitFor
import com.aldetro.interactive.waitUntil
import com.aldetro.interactive.service.user.AccountService
import com.heytap.usercenter.accountsdk.AccountAgent
import com.heytap.usercenter.accountsdk.model.BasicUserInfo
import com.heytap.usercenter.accountsdk.model.SignInAccount
import com.oplus.pay.opensdk.galvoza.floatwindow.FloatingBallService
import com.oplus.pay.opensdk.web.ui.PaySdkWebActivity
import com.oplus.pay.opensdk.web.ui.WebContainerLinkActivity
import com.oplus.web.container.webview.core.AbstractWebExtActivity
import com.oplus.web.container.webview.core.SecureWebContainerActivity
import com.oplus.web.container.webview.core.WebContainerFragment
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl
import org.robolectric.shadow.api.Shadow
import org.json.JSONObject
import prefs.PrefsStore
import routing.ServiceLocator

/**
 * The home page asks for the task wall (its "Android".launchGalvoZa call): the app opens its
 * opluspay://.../webcontainer link, which opens the task wall page of the server in the web
 * container once the server's domain whitelist allows it; the page's JS API calls reach their
 * handlers and answers.
 */
@RunWith(RobolectricTestRunner::class)
class TaskWallTest : BackendTest() {
    companion object {
        fun idle() = shadowOf(Looper.getMainLooper()).idle()

        /** Polls the activities started from the app until one comes. */
        fun nextStarted(): Intent? {
            val app = RuntimeEnvironment.getApplication()
            for (i in 0 until 100) {
                idle()
                shadowOf(app).nextStartedActivity?.let { return it }
                Thread.sleep(50)
            }
            return null
        }

        fun webViewIn(view: View): WebView? = when (view) {
            is WebView -> view
            is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { webViewIn(view.getChildAt(it)) }
            else -> null
        }

        /** Calls the page bridge of the web container as the page's script does. */
        fun callJsApi(web: WebView, method: String, params: String, id: String): String {
            sendJsApi(web, method, params, id)
            return answerTo(web, id)
        }

        fun sendJsApi(web: WebView, method: String, params: String, id: String) {
            val bridge = shadowOf(web).getJavascriptInterface("WebContainerBridge")
            bridge.javaClass.getMethod("invoke", String::class.java, String::class.java, String::class.java)
                .apply { isAccessible = true }.invoke(bridge, method, params, id)
        }

        /** The page's last evaluated script once it answers call [id]. */
        fun answerTo(web: WebView, id: String): String =
            waitFor("the answer to $id") { shadowOf(web).lastEvaluatedJavascript?.takeIf { it.contains("\"$id\"") } }
    }

    private val app = RuntimeEnvironment.getApplication()

    private fun openHome(): Pair<Activity, WebView> {
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<Activity>, launch).setup()
        val homeIntent = nextStarted()!!
        @Suppress("UNCHECKED_CAST")
        val home = Robolectric.buildActivity(Class.forName(homeIntent.component!!.className) as Class<Activity>, homeIntent)
            .setup().get()
        idle()
        return home to webViewIn(home.window.decorView)!!
    }

    /** The home page's call; returns the container intent the link activity started, if any. */
    private fun launchFromHome(homeWeb: WebView): Intent? {
        val android = shadowOf(homeWeb).getJavascriptInterface("Android")
        android.javaClass.getMethod("launchGalvoZa", String::class.java).invoke(android, "{\"source\":\"home\"}")
        val link = nextStarted()!!
        assertEquals("opluspay", link.data!!.scheme)
        assertEquals(WebContainerLinkActivity::class.java.name,
            app.packageManager.resolveActivity(link, 0)!!.activityInfo.name)
        assertEquals(BackendServer.shared().baseUrl + "taskwall/", link.data!!.getQueryParameter("webUrl"))
        Robolectric.buildActivity(WebContainerLinkActivity::class.java, link).create()
        return nextStarted()
    }

    /** Signs in, opens the home and from it the task wall page; returns the home's and the page's web views. */
    private fun openTaskWall(): Pair<WebView, WebView> {
        val server = BackendServer.shared()
        AccountAgent.deviceAccount = SignInAccount(true, "sys-token-pay", BasicUserInfo("sso-pay", "Pia", null))
        runBlocking { (ServiceLocator.getService(AccountService::class) as AccountService).authAccount(true).getOrThrow() }
        PrefsStore.getInstance().editor.clear().commit()
        // The device is online (Wi-Fi with internet); offline, the launch only shows a toast.
        wifiOnline(app)
        val (_, homeWeb) = openHome()

        // The first launch fetches the whitelist; the page opens once the server's answer is in.
        var container = launchFromHome(homeWeb)
        for (i in 0 until 100) {
            if (PrefsStore.getInstance().getString("key_host_config", null) != null) break
            Thread.sleep(50)
        }
        assertTrue(server.requests.any { it.contains("/api/marketing/v2/domain-whitelist-config") })
        if (container == null) container = launchFromHome(homeWeb)
        assertEquals(PaySdkWebActivity::class.java.name, container!!.component!!.className)

        val page = Robolectric.buildActivity(PaySdkWebActivity::class.java, container).setup().get()
        idle()
        val fragment = page.supportFragmentManager.findFragmentByTag(AbstractWebExtActivity.FRAGMENT_TAG) as WebContainerFragment
        val web = fragment.webView.webView
        assertTrue(shadowOf(web).lastLoadedUrl.startsWith(server.baseUrl + "taskwall/?request_id=aidesk-"))
        return homeWeb to web
    }

    @Test
    fun homeOpensTheTaskWallAndItsJsApisAnswer() {
        val (homeWeb, web) = openTaskWall()
        // The page's load start and finish show and hide the container's spinner.
        fun spinner(v: View): ProgressBar? = v as? ProgressBar
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { spinner(g.getChildAt(it)) } }
        val loading = spinner(web.rootView)!!
        shadowOf(web).webViewClient.onPageStarted(web, web.url, null)
        idle()
        assertEquals(View.VISIBLE, loading.visibility)
        shadowOf(web).webViewClient.onPageFinished(web, web.url)
        idle()
        assertEquals(View.GONE, loading.visibility)
        val token = (ServiceLocator.getService(AccountService::class) as AccountService).getCacheToken()
        // JS APIs: the token interceptor, the statistics, an unknown name, and notifyMessage back to the home page.
        ShadowLog.clear()
        val tokenAnswer = callJsApi(web, "vip.getToken", "{}", "c1")
        assertTrue(tokenAnswer, tokenAnswer.contains(token!!))
        assertTrue(callJsApi(web, "pay.reportEvent", "{\"eventId\":\"task_done\",\"params\":{\"task\":\"7\"}}", "c2")
            .contains("\"code\":0"))
        // The trace writer records on its upload executor: wait for the record.
        waitUntil("the trace record") {
            ShadowLog.getLogsForTag("AutoTrace").any { it.msg.contains("event_id=task_done") && it.msg.contains("task=7") }
        }
        assertTrue(callJsApi(web, "pay.noSuchApi", "{}", "c3").contains("5001"))
        callJsApi(web, "pay.notifyMessage", "{\"action\":\"2\",\"param\":\"\"}", "c4")
        waitFor("the home page's answer") { shadowOf(homeWeb).lastEvaluatedJavascript?.takeIf { it.contains("onGalvoZaReturn") } }
        // Once the page has moved on to a host outside the whitelist, its calls are refused.
        web.loadUrl("https://pay.other.example/page")
        val foreignAnswer = callJsApi(web, "vip.getToken", "{}", "c5")
        assertTrue(foreignAnswer, foreignAnswer.contains("page host is not allowed") && !foreignAnswer.contains(token))
    }

    @Test
    fun secureContainerOpensOnlyHttpsUrlsTheWhitelistAllows() {
        val (_, web) = openTaskWall()
        fun open(url: String, id: String) =
            callJsApi(web, "pay.openSecureActivity", "{\"url\":\"$url\",\"country\":\"CN\"}", id)

        assertTrue(open("https://localhost/secure/order?id=3", "s1").contains("\"code\":0"))
        val started = nextStarted()!!
        assertEquals(SecureWebContainerActivity::class.java.name, started.component!!.className)
        val secure = Robolectric.buildActivity(SecureWebContainerActivity::class.java, started).setup().get()
        idle()
        assertEquals("https://localhost/secure/order?id=3", shadowOf(secure.fragment.webView.webView).lastLoadedUrl)

        // Refused: a host the whitelist does not hold, plain http, and a call without a country.
        assertTrue(open("https://pay.other.example/order", "s2").contains("start router error"))
        assertTrue(open("http://localhost/order", "s3").contains("start router error"))
        assertTrue(callJsApi(web, "pay.openSecureActivity", "{\"url\":\"https://localhost/x\"}", "s4")
            .contains("countryCode is null"))
        idle()
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun openDeepLinkShowsTheFloatBallWhoseTapBringsTheAppBackAndAnswersThePage() {
        val (_, web) = openTaskWall()
        ShadowSettings.setCanDrawOverlays(true)
        val link = "{\"linkDetail\":[{\"linkType\":\"NATIVE\",\"linkUrl\":\"game://task/7\",\"packageName\":\"com.example.game\"}]}"
        sendJsApi(web, "pay.openDeepLink", JSONObject().put("linkInfo", link).put("remainingTime", "30").toString(), "f1")
        val opened = nextStarted()!!
        assertEquals("game://task/7", opened.dataString)
        assertEquals("com.example.game", opened.`package`)
        // The system starts the float ball service the pay code asked for; it adds its ball window.
        val ball = Robolectric.buildService(FloatingBallService::class.java, shadowOf(app).nextStartedService)
            .create().startCommand(0, 1)
        val windows = Shadow.extract<ShadowWindowManagerImpl>(ball.get().getSystemService(WindowManager::class.java))
        val ballView = windows.views.single { it.context === ball.get() }
        // A tap on the ball opens the app again; its activity resuming ends the run and answers the page.
        ballView.performClick()
        val back = nextStarted()!!
        @Suppress("UNCHECKED_CAST")
        Robolectric.buildActivity(Class.forName(back.component!!.className) as Class<Activity>, back).setup()
        val answer = JSONObject(answerTo(web, "f1").substringAfter("\"f1\",").removeSuffix(")")).getJSONObject("data")
        assertEquals("float ball back icon click", answer.getString("reason"))
        assertEquals(30, answer.getInt("duration") + answer.getInt("timeLeft"))
        assertTrue(shadowOf(ball.get()).isStoppedBySelf)
        ball.destroy()
        assertFalse(windows.views.contains(ballView))
    }
}
