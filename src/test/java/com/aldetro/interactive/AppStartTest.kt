package com.aldetro.interactive

import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.aldetro.interactive.main.ui.home.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Starts the app as the launcher does: the manifest's MAIN/LAUNCHER activity, then the activity it starts,
 * and prints the activity that ends up resumed (the README's start command runs this test).
 */
@RunWith(RobolectricTestRunner::class)
class AppStartTest : BackendTest() {
    @Test
    fun launcherOpensHomeResumed() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(launch.component!!.className) as Class<Activity>
        Robolectric.buildActivity(launcher, launch).setup().let { first ->
            // The launcher activity decides in a coroutine; its answer may come from another thread.
            val next: Intent = waitFor("the launcher activity to start the next one") { shadowOf(app).nextStartedActivity }
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(next.component!!.className) as Class<Activity>
            Robolectric.buildActivity(cls, next).setup().let { home ->
                shadowOf(Looper.getMainLooper()).idle()
                val act = home.get()
                println("resumed: ${act.javaClass.name}")
                assertEquals(HomeActivity::class.java, act.javaClass)
                assertEquals(Lifecycle.State.RESUMED, (act as LifecycleOwner).lifecycle.currentState)
                // Stopping the home syncs the pet switch through the wallpaper service.
                home.pause().stop().destroy()
            }
            first.pause().stop().destroy()
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}
