/*
 * Opens the pay page through WebContainerRouter and checks how it handles the payment app's
 * answers. openPayPage starts the container from a plain host activity, builds the started
 * PaySdkWebActivity and digs the inner WebView out of the container fragment. A return link is
 * resolved to BrowserPayResultActivity, which finishes itself and makes the page's WebView load
 * the URL it carries. Broadcasts on "nearme.pay.response" close the page for a paid answer and for
 * text that is not JSON.
 */
package com.aldetro.interactive.pay

import com.aldetro.interactive.BackendTest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.webkit.WebView
import app.webcontainer.WebContainerRouter
import com.nearme.pay.PayAppStandIn
import com.oplus.pay.opensdk.web.ui.BrowserPayResultActivity
import com.oplus.pay.opensdk.web.ui.PaySdkWebActivity
import com.oplus.web.container.webview.core.AbstractWebExtActivity
import com.oplus.web.container.webview.core.WebContainerFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The pay page (opened through WebContainerRouter) and the answer of the payment app: the return
 * link goes to BrowserPayResultActivity, which has the page load the result URL; the not-paid answer
 * keeps the page, any other answer closes it.
 */
@RunWith(RobolectricTestRunner::class)
class PayResultTest : BackendTest() {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Runs the tasks queued on the main looper; the activities and the page post work, so each
     * step idles before asserting.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun openPayPage(): Pair<PaySdkWebActivity, WebView> {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        WebContainerRouter.startWebContainer(
            host, "CN", "https://demoapp.example/pay/order?id=7", null, null, "token", "t1", ignoreCheckHost = true
        )
        val started = shadowOf(host).nextStartedActivity
        assertEquals(PaySdkWebActivity::class.java.name, started.component!!.className)
        val page = Robolectric.buildActivity(PaySdkWebActivity::class.java, started).setup().get()
        idle()
        // The web page lives in the fragment kept under the activity's FRAGMENT_TAG, and the
        // WebView sits inside its webView wrapper.
        val fragment = page.supportFragmentManager.findFragmentByTag(AbstractWebExtActivity.FRAGMENT_TAG) as WebContainerFragment
        return page to fragment.webView.webView
    }

    @Test
    fun notPaidAnswerReturnsToThePageWhichLoadsTheResultUrl() {
        val (page, web) = openPayPage()
        // The order URL already has "?id=7", so the loaded URL adds the request_id with "&".
        assertTrue(shadowOf(web).lastLoadedUrl.startsWith("https://demoapp.example/pay/order?id=7&request_id="))

        PayAppStandIn.answerOrder(app, "https://demoapp.example/pay/result?order=7")
        idle()
        val link = shadowOf(app).nextStartedActivity
        // Resolving through the package manager checks that the manifest sends this link to
        // BrowserPayResultActivity.
        val resolved = app.packageManager.resolveActivity(link, 0)!!
        assertEquals(BrowserPayResultActivity::class.java.name, resolved.activityInfo.name)
        val result = Robolectric.buildActivity(BrowserPayResultActivity::class.java, link).create().get()
        idle()
        // The result activity closes itself once it has handed the URL to the page.
        assertTrue(result.isFinishing)
        assertEquals("https://demoapp.example/pay/result?order=7", shadowOf(web).lastLoadedUrl)
        assertFalse("a not-paid answer keeps the pay page", page.isFinishing)
    }

    @Test
    fun otherAnswersCloseThePageAndALinkWithoutUrlLoadsNothing() {
        val (page, web) = openPayPage()
        val before = shadowOf(web).lastLoadedUrl
        // A payresult link with no URL in it.
        val noUrl = Intent(Intent.ACTION_VIEW, Uri.parse("opluspay://${app.packageName}/payresult"))
        Robolectric.buildActivity(BrowserPayResultActivity::class.java, noUrl).create()
        idle()
        // The WebView's last loaded URL is unchanged, so nothing new was loaded.
        assertEquals(before, shadowOf(web).lastLoadedUrl)

        // errCode "0000" is the paid answer here.
        app.sendBroadcast(Intent("nearme.pay.response").putExtra("response", "{\"errCode\":\"0000\"}"))
        idle()
        assertTrue("a paid answer closes the pay page", page.isFinishing)

        // The first page is already finishing, so a fresh page is opened for the unreadable-answer
        // case.
        val (page2, _) = openPayPage()
        app.sendBroadcast(Intent("nearme.pay.response").putExtra("response", "not json"))
        idle()
        assertTrue("an unreadable answer closes the pay page", page2.isFinishing)
    }
}
