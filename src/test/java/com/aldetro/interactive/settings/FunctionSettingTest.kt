package com.aldetro.interactive.settings

import com.aldetro.interactive.BackendTest
import com.aldetro.interactive.waitUntil
import app.web.util.WebContainerUtils
import backend.BackendServer
import com.aldetro.interactive.main.ui.setting.FunctionSettingActivity
import com.aldetro.interactive.resource.data.RoleResourceTimeDataStore
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import storage.getShareDir
import storage.mmkv.MmkvRegistry

@RunWith(RobolectricTestRunner::class)
class FunctionSettingTest : BackendTest() {
    /** The switches show the stored states, a toggle is stored, reaches its reader and goes to the server. */
    @Test
    fun togglesAreStoredReadAndSynced() {
        RuntimeEnvironment.getApplication()
        val server = BackendServer.shared()
        signIn("sso-function-setting")
        MmkvRegistry.getStorage("default").putInt(7, "current_role_id")
        val link = "aldetro://aldetro.com/main/setting/function"
        var b = openLink<FunctionSettingActivity>(link).get().binding
        val autoClear = !b.switchAutoClear.isChecked
        val autoUpdate = !b.switchUpdateStatus.isChecked
        b.switchAutoClear.performClick()
        b.switchUpdateStatus.performClick()

        // Opened again, the screen shows what was stored.
        b = openLink<FunctionSettingActivity>(link).get().binding
        assertEquals(autoClear, b.switchAutoClear.isChecked)
        assertEquals(autoUpdate, b.switchUpdateStatus.isChecked)

        // Going to the background pushes the stored switches to api/user/settings (a sync waiting on a
        // re-login dialog left by an earlier sign-out elsewhere is answered first).
        waitUntil("no re-login dialog") { answerReLoginDialogs(false) == 0 }
        backgroundAndBack {
            waitUntil("settings posted") {
                server.user("sso-function-setting")?.settings?.get("autoCleanCache")?.asBoolean == autoClear
            }
        }
        assertEquals(autoUpdate, server.user("sso-function-setting")!!.settings!!.get("autoUpdateResource").asBoolean)

        // The auto-clear switch decides whether another role's week-old resources are deleted.
        if (!autoClear) b.switchAutoClear.performClick()
        val old = getShareDir(905).apply { mkdirs(); resolve("config.json").writeText("{}") }
        RoleResourceTimeDataStore.saveData(mapOf("905" to (System.currentTimeMillis() - 8 * 86_400_000L).toString()))
        WebContainerUtils.getResourceService().checkDeleteCache(7)
        // The folder goes first, then the stamp store is saved.
        waitUntil("old role cleared") { !old.exists() && RoleResourceTimeDataStore.get()?.isEmpty() == true }
    }
}
