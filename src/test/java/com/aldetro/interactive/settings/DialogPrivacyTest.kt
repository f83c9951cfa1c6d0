package com.aldetro.interactive.settings

import com.aldetro.interactive.BackendTest
import com.aldetro.interactive.waitUntil
import backend.BackendServer
import com.aldetro.interactive.main.repo.UserStore
import com.aldetro.interactive.main.ui.setting.FeedbackActivity
import com.oplus.nearx.track.internal.remoteconfig.GlobalConfigManager
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class DialogPrivacyTest : BackendTest() {
    private fun otherDeviceSignsIn(ssoid: String) {
        val c = URL(BackendServer.shared().baseUrl + "api/login/simple-auth").openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Device-Id", "other-phone")
        c.outputStream.use { it.write("""{"ssoid":"$ssoid","token":"t-other"}""".toByteArray()) }
        assertEquals(200, c.responseCode)
        c.inputStream.close()
    }

    /** The home's role info request, as the app makes it, on a background thread. */
    @OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class)
    private fun requestRoleInfo() = GlobalScope.async(Dispatchers.IO) {
        GlobalConfigManager.getAccountService().syncAccountResourceInfo()
    }

    /**
     * Signed out by another device: without the user notice agreed the request just fails; once agreed,
     * the re-login dialog shows over the screen, "log out" fails the request and "log in again" signs in anew.
     */
    @Test
    fun multiDeviceSignOutAsksOnlyAfterTheNoticeIsAgreed() {
        val app = RuntimeEnvironment.getApplication()
        UserStore.INSTANCE.putInt(0, "user_notice_agreed")
        openLink<FeedbackActivity>("aldetro://aldetro.com/main/setting/feedback")
        signIn("sso-settings-multi")
        otherDeviceSignsIn("sso-settings-multi")
        val shown = ShadowDialog.getShownDialogs().size

        var call = requestRoleInfo()
        waitUntil("refused") { call.isCompleted }
        assertTrue(call.getCompleted().isFailure)
        assertEquals(shown, ShadowDialog.getShownDialogs().size)

        UserStore.INSTANCE.putInt(1, "user_notice_agreed")
        for (relogin in listOf(false, true)) {
            call = requestRoleInfo()
            // Other requests of the app signed out at the same time ask too: the dialogs come one at a time.
            var asked = 0
            waitUntil("answered") {
                asked += answerReLoginDialogs(relogin)
                call.isCompleted
            }
            assertTrue(asked > 0)
            assertEquals(relogin, call.getCompleted().isSuccess)
        }
    }
}
