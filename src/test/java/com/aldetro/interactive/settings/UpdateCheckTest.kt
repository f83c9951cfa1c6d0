package com.aldetro.interactive.settings

import com.aldetro.interactive.BackendTest
import com.aldetro.interactive.waitUntil
import android.app.Activity
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Looper
import app.res.StringRes
import backend.BackendServer
import com.aldetro.interactive.main.repo.UserStore
import com.aldetro.interactive.main.ui.dialog.ForceUpdateDialog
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
    /** The forced dialog shown over [home] (homes of earlier tests in this JVM may show theirs too). */
    private fun forcedDialogOf(home: Activity) = ShadowDialog.getShownDialogs().filterIsInstance<ForceUpdateDialog>()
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
            waitUntil("forced dialog") { forcedDialogOf(home)?.isShowing == true }
        } finally {
            published.delete()
        }
        val dialog = forcedDialogOf(home)!!
        assertEquals(app.getString(StringRes.theme_store_version_too_low), dialog.binding!!.title.text.toString())

        dialog.binding!!.progressButton.performClick()
        val store = shadowOf(app).nextStartedActivity
        assertEquals("com.heytap.market", store.`package`)
        assertEquals("market://details?id=com.heytap.themestore&caller=${app.packageName}", store.dataString)
        assertTrue(dialog.isShowing)

        dialog.binding!!.btnExit.performClick()
        assertTrue(home.isFinishing)
    }
}
