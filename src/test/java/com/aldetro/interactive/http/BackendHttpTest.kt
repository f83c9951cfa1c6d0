/*
 * Signs in against the test backend through the account service, then sends a switch status and
 * reads it back through API interfaces that the app's HTTP service creates. A count of login
 * requests, taken before the calls and again after them, shows that the calls used the stored
 * token without signing in again.
 */
package com.aldetro.interactive.http

import com.aldetro.interactive.BackendTest
import ad.AdApi
import app.account.AccountScope
import app.web.util.WebContainerUtils
import backend.BackendServer
import com.aldetro.interactive.bean.setting.SwitchStatus
import com.aldetro.interactive.service.user.AccountService
import com.heytap.usercenter.accountsdk.AccountAgent
import com.heytap.usercenter.accountsdk.model.BasicUserInfo
import com.heytap.usercenter.accountsdk.model.SignInAccount
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import routing.ServiceLocator

/** The app's HTTP stack (HttpServiceImpl + HttpManager's interceptors) against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class BackendHttpTest : BackendTest() {
    @Test
    fun signInThenSettingsCallCarriesTheToken() = runBlocking {
        RuntimeEnvironment.getApplication()
        val server = BackendServer.shared()
        // Clearing the stored account and setting the device account makes authAccount sign in
        // afresh as this test's user.
        AccountScope.setAccountInfo(null)
        AccountAgent.deviceAccount = SignInAccount(true, "sys-token-http", BasicUserInfo("sso-http", "Ann", null))
        val account = (ServiceLocator.getService(AccountService::class) as AccountService).authAccount(true).getOrThrow()!!
        assertEquals(server.user("sso-http")!!.openid, account.openid)

        // Login requests are counted before the API calls so that any sign-in or refresh they
        // cause shows up as a difference.
        val logins = server.requests.count { it.contains("/api/login/") }
        val http = WebContainerUtils.getHttpService()
        val sent = SwitchStatus(true, false, true, false, true, false, true, false, true, roleId = 3)
        assertTrue(http.createApiService(AdApi::class.java).reportStatus(sent).isSuccess())
        val got = http.createApiService(HttpApi::class.java).getSwitchStatus()
        // roleId is left out of the comparison on both sides.
        assertEquals(sent.copy(roleId = null), got.data!!.copy(roleId = null))
        // The token was taken as it was: no refresh and no new sign-in in between.
        assertEquals(logins, server.requests.count { it.contains("/api/login/") })
        // Clears the account state so that later tests in the same JVM start signed out.
        AccountScope.setAccountInfo(null)
        AccountAgent.deviceAccount = null
    }
}
