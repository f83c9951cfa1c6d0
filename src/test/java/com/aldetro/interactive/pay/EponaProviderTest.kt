package com.aldetro.interactive.pay

import android.net.Uri
import android.os.Binder
import android.os.Bundle
import com.oplus.epona.ComponentProvider
import com.oplus.epona.Epona
import com.oplus.epona.IRemoteTransfer
import com.oplus.epona.Request
import com.oplus.epona.Response
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBinder

/**
 * Another component calls the app's EponaProvider: with the security permission it gets the
 * transfer binder, whose calls reach the component registered in this process.
 */
@RunWith(RobolectricTestRunner::class)
class EponaProviderTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            backend.BackendServer.shared()
        }
    }

    private val app = RuntimeEnvironment.getApplication()
    private val uri = Uri.parse("content://${app.packageName}.epona")

    @Test
    fun callerWithPermissionReachesTheRegisteredComponent() {
        ShadowBinder.setCallingPid(Binder.getCallingPid() + 1)
        shadowOf(app).grantPermissions("com.oplus.permission.safe.SECURITY")
        val answer = app.contentResolver.call(uri, "getTransfer", null, null)!!
        assertFalse(answer.containsKey("KEY_LAUNCH_SUCCESS"))
        val transfer = IRemoteTransfer.Stub.asInterface(answer.getBinder("KEY_REMOTE_TRANSFER"))

        val request = Request("calc", "add", Bundle(), "other.app", null)
        assertFalse(transfer.call(request).isSuccessful)
        Epona.getInstance().providerRegistry.handlers["calc"] = object : ComponentProvider {
            override fun invoke() = Response(1, "", Bundle().apply { putInt("sum", 3) })
            override fun getName() = "calc"
        }
        try {
            val response = transfer.call(request)
            assertTrue(response.isSuccessful)
            assertEquals(3, response.bundle.getInt("sum"))
        } finally {
            Epona.getInstance().providerRegistry.handlers.remove("calc")
        }
    }

    @Test
    fun callerWithoutPermissionGetsNoBinderButTheLaunchFlag() {
        ShadowBinder.setCallingPid(Binder.getCallingPid() + 1)
        shadowOf(app).denyPermissions("com.oplus.permission.safe.SECURITY")
        val answer = app.contentResolver.call(uri, "launchComponent", null, null)!!
        assertNull(answer.getBinder("KEY_REMOTE_TRANSFER"))
        assertTrue(answer.getBoolean("KEY_LAUNCH_SUCCESS"))
    }
}
