/*
 * Checks the app's routing under Robolectric: lookups by path, navigation by path, and deep links
 * that arrive through an intent filter. The first test compares each registered route that has a
 * destination with the router's meta cache, then navigates to an activity route, a service route
 * and an unknown path. The second test sends view intents, follows each one through the bridge
 * activity to the screen it starts, and opens the web screen to see what its web view loads. Both
 * tests read started activities off the application's shadow, so each start is taken off before
 * the next one is checked.
 */
package com.aldetro.interactive.home

import android.content.Intent
import android.net.Uri
import android.os.Looper
import com.aldetro.interactive.main.impl.WebServiceImpl
import com.aldetro.interactive.main.ui.DpBridgeActivity
import com.aldetro.interactive.main.ui.home.HomeActivity
import com.aldetro.interactive.main.ui.web.CommonWebActivity
import com.aldetro.interactive.main.ui.web.CommonWebFragment
import android.webkit.WebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import com.aldetro.interactive.BackendTest
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import registry.ServiceRegistry
import route.RouteMetaCache
import router.Router
import router.RouterCore
import routing.PreferenceStore

@RunWith(RobolectricTestRunner::class)
class RouteTest : BackendTest() {
    /** The app's start registers its route groups with ARouter; each named route is then found. */
    @Test
    fun appRoutesAreFoundByTheRouter() {
        val app = RuntimeEnvironment.getApplication()
        // Only entries with a destination are compared; entries without one have nothing to match
        // in the cache.
        val built = ServiceRegistry.routes.filterValues { it.destination != null }
        // A lower bound keeps the loop below from passing on an almost empty registry.
        assertTrue(built.size > 10)
        for ((path, entry) in built) {
            // The path is the assertion message, so a failure names the route whose destination
            // differs or is missing from the cache.
            assertEquals(path, entry.destination, RouteMetaCache.routes[path]?.destination)
        }
        // ARouter's own interceptor service, which activity navigation goes through, was found.
        assertNotNull(RouterCore.interceptorService)
        // With the application as context, the started intent is read from the application's
        // shadow, and the extra must come through on it.
        Router.build("/main/home").withString("enter_page", "page_setting").navigation(app)
        val home = shadowOf(app).nextStartedActivity
        assertEquals(HomeActivity::class.java.name, home.component!!.className)
        assertEquals("page_setting", home.getStringExtra("enter_page"))
        // A service route returns its implementation object instead of starting an activity.
        assertTrue(Router.build("/main/web").navigation(app) is WebServiceImpl)
        // An unknown path gives null, and the next line checks that it started nothing.
        assertNull(Router.build("/main/nothing").navigation(app))
        assertNull(shadowOf(app).nextStartedActivity)
    }

    /** Deep links reach DpBridgeActivity through its intent filter, which routes them. */
    @Test
    fun deepLinksOpenTheirScreens() {
        val app = RuntimeEnvironment.getApplication()
        // Sends the link as a browsable view intent, checks that the manifest resolves it to the
        // bridge activity, creates that activity and drains the main looper so its routing runs.
        // The bridge must have finished itself. Returns the activity it started, or null when it
        // started none.
        fun open(link: String): Intent? {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE)
            val target = app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name
            assertEquals(DpBridgeActivity::class.java.name, target)
            val activity = Robolectric.buildActivity(DpBridgeActivity::class.java, intent).create().get()
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(activity.isFinishing)
            return shadowOf(app).nextStartedActivity
        }
        // The query parameters become extras, except source, which ends up in preferences as
        // stat_source.
        val home = open("aldetro://aldetro.com/main/home?enter_page=page_small_room&source=widget")!!
        assertEquals(HomeActivity::class.java.name, home.component!!.className)
        assertEquals("page_small_room", home.getStringExtra("enter_page"))
        assertEquals("widget", PreferenceStore.getString("stat_source", null))

        val page = "https://m.demoapp.example/help?a=1"
        // The page URL is encoded so that its own query stays inside the url parameter and does
        // not merge with the deep link's.
        val web = open("aldetro://aldetro.com/main/web/detail?url=" + Uri.encode(page) + "&title=Help")!!
        assertEquals(CommonWebActivity::class.java.name, web.component!!.className)
        assertEquals(page, web.getStringExtra("url"))
        assertEquals("Help", web.getStringExtra("title"))
        // The web page opens the URL it was given, with the web view's JS bridge.
        val webView = openWeb(web)!!
        assertEquals(page, shadowOf(webView).lastLoadedUrl)
        assertNotNull(shadowOf(webView).getJavascriptInterface("InjectJavascript"))
        assertNotNull(shadowOf(webView).getJavascriptInterface("FlushMessageQueue"))
        // A file URL handed straight to the web activity is not loaded.
        assertNull(shadowOf(openWeb(Intent(app, CommonWebActivity::class.java).putExtra("url", "file:///data/x.html"))!!).lastLoadedUrl)

        // A web link to another host or scheme, and a path no route has, open nothing.
        assertNull(open("aldetro://aldetro.com/main/web/detail?url=" + Uri.encode("https://evil.test/x")))
        // A javascript: URL, like the other host on the line before, starts no activity.
        assertNull(open("aldetro://aldetro.com/main/web/detail?url=" + Uri.encode("javascript:alert(1)")))
        assertNull(open("aldetro://aldetro.com/main/unknown"))
    }

    /**
     * Builds the web activity through its full start, drains the looper so the fragment's load
     * runs, and returns the web view of the fragment tagged WebFragment.
     */
    private fun openWeb(intent: Intent): WebView? {
        val activity = Robolectric.buildActivity(CommonWebActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return (activity.supportFragmentManager.findFragmentByTag("WebFragment") as CommonWebFragment).webView
    }
}
