/*
 * Drives the app's account service against the shared BackendServer. The device account is faked
 * by assigning AccountAgent.deviceAccount, sign-in runs through the located AccountService, and
 * results are read back from AccountScope. The server's recorded request paths show which login
 * calls went out. Each test sets up its own device account and notice flag, since these holders
 * outlive a single test in this JVM. Request counts taken before and after a step show whether
 * that step caused a refresh or a sign-in.
 */
package com.aldetro.interactive.account

import com.aldetro.interactive.wifiOnline
import com.aldetro.interactive.BackendTest
import com.aldetro.interactive.waitFor
import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import app.account.AccountScope
import app.web.util.WebContainerUtils
import backend.BackendServer
import com.aldetro.interactive.account.impl.AccountServiceImpl
import com.aldetro.interactive.bean.exception.HytypeAccountException
import com.aldetro.interactive.bean.exception.MultiDeviceUseOneAccountException
import com.aldetro.interactive.http.HttpApi
import com.aldetro.interactive.main.repo.UserStore
import com.aldetro.interactive.main.ui.home.HomeFragment
import com.aldetro.interactive.main.vm.HomeFragmentViewModel
import com.aldetro.interactive.service.user.AccountService
import com.heytap.usercenter.accountsdk.AccountAgent
import com.heytap.usercenter.accountsdk.model.BasicUserInfo
import com.heytap.usercenter.accountsdk.model.SignInAccount
import com.heytap.usercenter.accountsdk.utils.UCAccountXor8Provider
import kotlinx.coroutines.runBlocking
import login.LoginStateData
import kotlinx.coroutines.flow.first
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import routing.ServiceLocator

/** The account against the stand-in backend: sign-in, tokens, account data, login broadcasts. */
@RunWith(RobolectricTestRunner::class)
class AccountTest : BackendTest() {
    /** Leaves no account, device account or agreed notice behind for the tests that run next in this JVM. */
    @After
    fun signOut() {
        AccountScope.setAccountInfo(null)
        AccountScope.accountResourceData.write(null)
        AccountAgent.deviceAccount = null
        // 0 marks the notice as not agreed and 1 as agreed, the two values these tests write.
        UserStore.INSTANCE.putInt(0, "user_notice_agreed")
    }

    /**
     * Getters, so each use looks up the process-wide server and the located service again instead
     * of holding a copy.
     */
    private val server get() = BackendServer.shared()
    private val service get() = ServiceLocator.getService(AccountService::class) as AccountService

    /** The device's system account is [ssoid]; the app holds no account yet. */
    private fun deviceSignedIn(ssoid: String, token: String? = "sys-$ssoid") {
        RuntimeEnvironment.getApplication()
        // Clears any app account, so the next sign-in has to use the device account set below.
        AccountScope.setAccountInfo(null)
        AccountScope.accountResourceData.write(null)
        // Passing a null token gives a device account the server refuses, which
        // failedSignInsAndRefreshGiveTheirResults relies on.
        AccountAgent.deviceAccount = SignInAccount(true, token, BasicUserInfo(ssoid, "name-$ssoid", null))
    }

    /**
     * Matches by substring, so "/api/login/" counts both refresh and simple-auth requests.
     */
    private fun count(path: String) = server.requests.count { it.contains(path) }

    /**
     * An authenticated request through the app's HTTP service, used to trigger the app's handling
     * of an expired token.
     */
    private fun settingsCall() = runBlocking { WebContainerUtils.getHttpService().createApiService(HttpApi::class.java).getSwitchStatus() }

    /** Starts the app as the launcher does, with the user notice agreed; returns the home activity. */
    private fun startHome(): Activity {
        // Agreed before launch, because with the notice not agreed the app neither signs in nor
        // refreshes, as the last step of the 210 test shows.
        UserStore.INSTANCE.putInt(1, "user_notice_agreed")
        val app = RuntimeEnvironment.getApplication()
        // The device is on Wi-Fi (the home loads its data only with a network).
        wifiOnline(app)
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // Only the launcher activity is set up; the activity it starts is read from the shadow
        // application and built separately, because Robolectric records started activities without
        // running them.
        @Suppress("UNCHECKED_CAST")
        Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<Activity>, launch).setup()
        val next: Intent = waitFor("the launcher started nothing") { shadowOf(app).nextStartedActivity }
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
    }

    @Test
    fun appStartSignsInAndHandsTheUserResourceToHome() {
        deviceSignedIn("sso-start")
        val home = startHome()
        // The app signs in and loads the resource on its own threads, so the test waits instead of
        // reading at once.
        val resource = waitFor("no user resource info") { AccountScope.accountResourceData.read() }
        assertEquals("sso-start", AccountScope.accountData.read()!!.openid)
        // The backend builds its URLs on its own base URL, so the page URL can be compared
        // exactly.
        assertEquals(server.baseUrl + "files/h5/index.html", resource.h5Url)
        // The view model is reached through the fragment tag "HomeFragment"; its h5Url is filled
        // only after the resource arrives, so it is waited for too.
        val vm = ((home as FragmentActivity).supportFragmentManager.findFragmentByTag("HomeFragment") as HomeFragment).viewmodel
        waitFor("home has no page url") { vm.h5Url }
        assertEquals(resource.h5Url, vm.h5Url)
    }

    private fun otherDeviceSignsIn(ssoid: String) {
        // Signs the same ssoid in under another Device-Id directly through OkHttp, outside the
        // app, so the server sees a second device on the account.
        val other = Request.Builder().url(server.baseUrl + "api/login/simple-auth").header("Device-Id", "other-device")
            .post("""{"ssoid":"$ssoid","token":"t"}""".toRequestBody("application/json".toMediaType())).build()
        OkHttpClient().newCall(other).execute().use { assertTrue(it.isSuccessful) }
    }

    @Test
    fun expiredTokenIsRefreshedOrSignedInAgainOn210() {
        deviceSignedIn("sso-expire")
        UserStore.INSTANCE.putInt(1, "user_notice_agreed")
        // The returned account carries the first access token, which the refresh must replace.
        val first = runBlocking { service.authAccount(true) }.getOrThrow()!!
        // 210 with a refresh token: refresh, keep the new token, and the call goes through.
        server.expireAccessTokens()
        // Taken after the tokens expire but before the call, so the asserts below count only what
        // this one call caused.
        val refreshes = count("/api/login/refresh")
        val signIns = count("/api/login/simple-auth")
        assertTrue(settingsCall().isSuccess())
        val refreshed = AccountScope.accountData.read()!!
        // A new token, one extra refresh and no extra sign-in together show that the refresh path
        // was taken.
        assertNotEquals(first.token, refreshed.token)
        assertEquals(refreshes + 1, count("/api/login/refresh"))
        assertEquals(signIns, count("/api/login/simple-auth"))
        // 210 without a refresh token: sign in again.
        AccountScope.setAccountInfo(refreshed.copy(refreshToken = null))
        // Expired again, so the app must sign in anew now that it has no refresh token.
        server.expireAccessTokens()
        assertTrue(settingsCall().isSuccess())
        assertTrue(count("/api/login/simple-auth") > signIns)
        assertNotEquals(refreshed.token, AccountScope.accountData.read()!!.token)
        // 210 before the user notice is agreed: no refresh and no sign-in, the call fails.
        UserStore.INSTANCE.putInt(0, "user_notice_agreed")
        server.expireAccessTokens()
        // Covers refresh and sign-in alike, so any login attempt would raise this count.
        val logins = count("/api/login/")
        // runCatching is used because the call throws here instead of returning a failed result.
        assertTrue(runCatching { settingsCall() }.isFailure)
        assertEquals(logins, count("/api/login/"))
    }

    @Test
    fun failedSignInsAndRefreshGiveTheirResults() {
        // No system account on the device.
        deviceSignedIn("sso-none")
        // deviceSignedIn has already cleared the app account; removing the device account leaves
        // sign-in with nothing to use.
        AccountAgent.deviceAccount = null
        val none = runBlocking { service.authAccount(true) }
        assertTrue(none.exceptionOrNull() is HytypeAccountException)
        // A failed sign-in also leaves the login state flow at Failed.
        assertEquals(LoginStateData.Failed, runBlocking { service.loginState.first() })
        assertNull(service.getCurrentAccount())
        // The server refuses a system account without a token.
        deviceSignedIn("sso-notoken", token = null)
        val refused = runBlocking { service.authAccount(true) }
        // The server's refusal reaches the caller as an exception whose message carries the code
        // 40001.
        assertTrue(refused.exceptionOrNull()!!.message!!.contains("40001"))
        assertNull(service.getCurrentAccount())
        // Another device took the account: refreshing fails with the multi-device error.
        deviceSignedIn("sso-two")
        val mine = runBlocking { service.authAccount(true) }.getOrThrow()!!
        otherDeviceSignsIn("sso-two")
        val refresh = runBlocking { service.refreshAccountToken() }
        assertTrue(refresh.exceptionOrNull() is MultiDeviceUseOneAccountException)
        // The failed refresh must not clear the account signed in earlier.
        assertEquals(mine, service.getCurrentAccount())
    }

    @Test
    fun privacyAgreementIsFetchedOnceForHome() = runBlocking {
        deviceSignedIn("sso-privacy")
        // A fresh view model rather than the home's, so its first load has to ask the server.
        val vm = HomeFragmentViewModel()
        val bean = vm.loadPrivacyAndStatement().getOrThrow()
        assertEquals(server.baseUrl + "files/privacy/privacy_policy.html", bean.privacyPolicy)
        assertEquals(server.baseUrl + "files/privacy/user_agreement.html", bean.userAgreement)
        // Counted after the first load; a second load that adds no request shows that the first
        // result is reused.
        val asked = server.requests.count { it.endsWith("/api/privacyAgreement") }
        assertEquals(bean, vm.loadPrivacyAndStatement().getOrThrow())
        assertEquals(asked, server.requests.count { it.endsWith("/api/privacyAgreement") })
    }

    @Test
    fun logoutBroadcastDropsTheAccountOnlyWhenTheSystemAccountIsGone() {
        deviceSignedIn("sso-receiver")
        val app = RuntimeEnvironment.getApplication()
        // The service as ServiceLocator makes it: a new instance, init with the application (registers LoginReceiver).
        val impl = AccountServiceImpl().apply { init(app) }
        // Signed in through this instance, so its receiver is the one that reacts to the
        // broadcasts below.
        runBlocking { impl.authAccount(true) }.getOrThrow()
        // A logout broadcast while the device account is still present must keep the app account.
        app.sendBroadcast(Intent(UCAccountXor8Provider.ACTION_USERCENTER_ACCOUNT_LOGOUT))
        // Broadcast receivers run on the main looper, so it is idled before each check.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("sso-receiver", impl.getCurrentAccount()?.openid)
        // A login broadcast must leave the same account in place.
        app.sendBroadcast(Intent("com.usercenter.action.receiver.account_login"))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("sso-receiver", impl.getCurrentAccount()?.openid)
        // Only once the device account is gone may a logout broadcast drop the app account.
        AccountAgent.deviceAccount = null
        app.sendBroadcast(Intent(UCAccountXor8Provider.ACTION_USERCENTER_ACCOUNT_LOGOUT))
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(impl.getCurrentAccount())
        // With the device account gone, AccountAgent.isLogin also reports false.
        assertFalse(AccountAgent.isLogin(app, app.packageName))
    }
}
