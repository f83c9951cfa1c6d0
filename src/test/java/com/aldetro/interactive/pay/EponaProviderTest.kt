/*
 * Calls the app's Epona content provider as if from another process and checks its Epona outgoing
 * path. With the security permission granted, "getTransfer" returns a binder; wrapped as
 * IRemoteTransfer, its calls answer from whatever handler is in the process-wide provider registry
 * under the request's component name. With the permission denied, "launchComponent" returns only
 * the launch flag. The wallpaper test puts a handler under the WallpaperManager class name, and
 * WallpaperService reacts to the boolean it answers. The registry is shared, so the "calc" handler
 * is removed in a finally block.
 */
package com.aldetro.interactive.pay

import com.aldetro.interactive.BackendTest
import android.app.WallpaperManager
import android.content.ComponentName
import android.net.Uri
import android.os.Binder
import android.os.Bundle
import callback.ErrorListener
import com.aldetro.interactive.business.wallpaper.service.FileWallpaperService
import com.aldetro.interactive.service.wallpaper.WallpaperService
import com.oplus.epona.ComponentProvider
import com.oplus.epona.Epona
import com.oplus.epona.IRemoteTransfer
import com.oplus.epona.Request
import com.oplus.epona.Response
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBinder
import routing.ServiceLocator
import java.io.File

/**
 * Another component calls the app's EponaProvider: with the security permission it gets the
 * transfer binder, whose calls reach the component registered in this process. The app's own
 * outgoing call (setting its live wallpaper) reaches the WallpaperManager component through Epona.
 */
@RunWith(RobolectricTestRunner::class)
class EponaProviderTest : BackendTest() {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * The authority is the app's package name plus ".epona", so the resolver call lands in the
     * app's own provider.
     */
    private val uri = Uri.parse("content://${app.packageName}.epona")

    @Test
    fun callerWithPermissionReachesTheRegisteredComponent() {
        // Shifting the calling pid by one makes the provider see a caller whose pid differs from
        // this process's.
        ShadowBinder.setCallingPid(Binder.getCallingPid() + 1)
        shadowOf(app).grantPermissions("com.oplus.permission.safe.SECURITY")
        val answer = app.contentResolver.call(uri, "getTransfer", null, null)!!
        // A caller with the permission gets the binder and no launch flag.
        assertFalse(answer.containsKey("KEY_LAUNCH_SUCCESS"))
        val transfer = IRemoteTransfer.Stub.asInterface(answer.getBinder("KEY_REMOTE_TRANSFER"))

        val request = Request("calc", "add", Bundle(), "other.app", null)
        // With no "calc" handler registered yet, the call fails, so the success below comes from
        // the handler.
        assertFalse(transfer.call(request).isSuccessful)
        // The handler ignores the request's "add" method and bundle and always answers code 1 with
        // sum 3.
        Epona.getInstance().providerRegistry.handlers["calc"] = object : ComponentProvider {
            override fun invoke() = Response(1, "", Bundle().apply { putInt("sum", 3) })
            override fun getName() = "calc"
        }
        try {
            val response = transfer.call(request)
            assertTrue(response.isSuccessful)
            assertEquals(3, response.bundle.getInt("sum"))
        } finally {
            // Removing it in finally keeps the shared registry unchanged even when an assertion
            // above fails.
            Epona.getInstance().providerRegistry.handlers.remove("calc")
        }
    }

    @Test
    fun callerWithoutPermissionGetsNoBinderButTheLaunchFlag() {
        ShadowBinder.setCallingPid(Binder.getCallingPid() + 1)
        shadowOf(app).denyPermissions("com.oplus.permission.safe.SECURITY")
        val answer = app.contentResolver.call(uri, "launchComponent", null, null)!!
        assertNull(answer.getBinder("KEY_REMOTE_TRANSFER"))
        // Without the permission the answer holds no binder, only KEY_LAUNCH_SUCCESS set to true.
        assertTrue(answer.getBoolean("KEY_LAUNCH_SUCCESS"))
    }

    @Test
    fun theAppSetsItsLiveWallpaperThroughTheSystemsEponaComponent() {
        // The system's WallpaperManager component (outside this app) answers whether it set the wallpaper.
        var asked = 0
        var applied = true
        Epona.getInstance().providerRegistry.handlers["android.app.WallpaperManager"] = object : ComponentProvider {
            override fun invoke(): Response {
                asked++
                return Response(1, "", Bundle().apply { putBoolean("result", applied) })
            }
            override fun getName() = "android.app.WallpaperManager"
        }
        val wallpapers = ServiceLocator.getService(WallpaperService::class) as WallpaperService
        val file = File(app.filesDir, "w.mp4").apply { writeText("video") }
        // The listener ignores its callbacks; the test reads the outcome from the counter and the
        // started activities.
        val done = object : ErrorListener {
            override fun onSuccess() {}
            override fun onError(msg: String) {}
        }
        wallpapers.setDesktopWallpaper("1", file, done)
        // An answer of true means one handler call and no preview activity.
        assertEquals(1, asked)
        assertNull(shadowOf(app).nextStartedActivity)
        // Not set by the system: its live wallpaper preview opens on the app's wallpaper service.
        applied = false
        wallpapers.setDesktopWallpaper("1", file, done)
        assertEquals(2, asked)
        // An answer of false starts the live wallpaper preview naming FileWallpaperService as the
        // live wallpaper component.
        assertEquals(ComponentName(app, FileWallpaperService::class.java), shadowOf(app).nextStartedActivity
            .getParcelableExtra<ComponentName>(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT))
    }
}
