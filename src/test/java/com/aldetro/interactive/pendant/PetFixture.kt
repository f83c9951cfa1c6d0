/*
 * Sets up role 7 as already loaded and opens its pet the way the app does. putRole writes the
 * role's animation file, unlocks its packages and marks the resource state as loaded with the
 * config. showPet then asks the resource service to load the role, which starts the pet service.
 * runPet starts that service and waits for the PendantView window. putRole must run before
 * loadRoleResources, so that the load finds the role ready instead of downloading it.
 */
package com.aldetro.interactive.pendant

import com.aldetro.interactive.waitFor
import android.app.Application
import android.content.Intent
import android.content.Context
import android.os.Looper
import android.os.Message
import org.robolectric.util.ReflectionHelpers
import android.view.View
import app.web.util.WebContainerUtils
import com.aldetro.interactive.pendant.manager.PendantShowCallback
import com.aldetro.interactive.pendant.service.PendantService
import com.aldetro.interactive.pendant.widget.PendantView
import com.oplus.app.OplusAppSwitchManager
import org.robolectric.Robolectric
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl
import java.time.Duration
import com.aldetro.interactive.bean.config.BasicResource
import com.aldetro.interactive.bean.config.RoleConfig
import com.aldetro.interactive.bean.config.RoleResources
import com.aldetro.interactive.bean.config.RoleSourcePkg
import com.aldetro.interactive.bean.config.RoleState
import com.aldetro.interactive.bean.config.RoleText
import com.aldetro.interactive.bean.config.StateGroup
import com.aldetro.interactive.bean.config.TextResource
import com.aldetro.interactive.bean.resource.ResourceState
import com.aldetro.interactive.resource.ResourceOwner
import com.aldetro.interactive.resource.data.PackageIdsDataStore
import org.robolectric.Shadows.shadowOf
import storage.getShareDir
import java.io.File
import java.util.concurrent.atomic.AtomicInteger

/** A role as the resource code leaves it once loaded (#7): its parsed config, files and unlocked packages. */
object PetFixture {
    /**
     * The role id used for the share folder, the unlocked package ids and the resource state.
     */
    const val ROLE = 7

    /**
     * Every package shows the same animation (id 5, "cat") and a single text "hello", which is the
     * bubble text the touch test expects; desk is the wallpaper image used by the rule tests.
     */
    private fun pkg(id: Int, desk: BasicResource? = null) = RoleSourcePkg(
        id, "p$id", "", RoleResources(
            BasicResource(5, "cat", "http://files.test/cat.webm"), desk, null,
            TextResource(1, "t", listOf(RoleText("hello", 3)))
        )
    )

    /**
     * Each state holds exactly one package; prio is the state's priority within its group.
     */
    private fun state(id: Int, code: String, pkgId: Int, prio: Int, desk: BasicResource? = null) =
        RoleState(id, code, code, 0, listOf(pkg(pkgId, desk)), prio)

    /** Default, touch, shake and battery/clock states; package 13 (periodic) stays locked. */
    val config = RoleConfig(
        listOf(
            StateGroup(1, "default", "d", 2, listOf(state(1, "default_state", 11, 1, BasicResource(21, "home", "http://files.test/home.jpg")))),
            StateGroup(2, "interaction", "i", 1, listOf(
                state(2, "click", 11, 1), state(3, "double_click", 11, 2), state(4, "multi_click", 11, 3),
                state(5, "shake_phone", 12, 4, BasicResource(22, "shake", "http://files.test/shake.jpg")),
                state(6, "long_click", 11, 5)
            )),
            StateGroup(3, "desktop_env", "e", 0, listOf(
                state(7, "charging", 12, 1, BasicResource(23, "plug", "http://files.test/plug.jpg")),
                state(8, "low_battery", 12, 2, BasicResource(25, "low", "http://files.test/low.jpg")),
                state(9, "night", 12, 3, BasicResource(24, "moon", "http://files.test/moon.jpg")),
                state(10, "periodic", 13, 4, BasicResource(26, "noon", "http://files.test/noon.jpg"))
            ))
        ), roleVersion = 3
    )

    fun putRole(app: Application) {
        // The file path pendantAnimation/5/cat.webm matches the animation resource (id 5, "cat")
        // that every package names, so the pet finds a local file for it.
        File(getShareDir(ROLE), "pendantAnimation/5").apply { mkdirs() }.resolve("cat.webm").writeBytes(ByteArray(64) { it.toByte() })
        // Only packages 11 and 12 are listed, so states that use package 13 have nothing unlocked.
        PackageIdsDataStore.updatePackageIds(ROLE, listOf(11, 12))
        // Setting STATE_LOADED with the config lets the resource code use this role without any
        // server.
        ResourceOwner.state = ResourceState(ROLE, AtomicInteger(ResourceState.STATE_LOADED), config)
    }

    /**
     * Also sends Robolectric's log to standard output, then runs everything queued on the main
     * looper.
     */
    fun idle() { org.robolectric.shadows.ShadowLog.stream = System.out; shadowOf(Looper.getMainLooper()).idle() }

    fun nextService(app: Application): Intent = waitFor("a started service") { shadowOf(app).nextStartedService }

    /** The wallpaper last asked of the wallpaper helper (its message waits on the main looper). */
    fun requestedWallpaper(): String? {
        // Reads the private head of the main looper's message list. Only messages not yet handled
        // are seen, so idling the looper first would empty it.
        var m: Message? = ReflectionHelpers.getField(Looper.getMainLooper().queue, "mMessages")
        while (m != null) {
            (m.obj as? BasicResource)?.let { return it.name }
            // Follows each message's next link; the first message carrying a BasicResource gives
            // the answer, otherwise the result is null.
            m = ReflectionHelpers.getField(m, "next")
        }
        return null
    }

    fun windows(app: Application): List<View> =
        Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(Context.WINDOW_SERVICE)).views

    /** Starts the pet service with [start] as the system does, then the launcher comes to the front. */
    fun runPet(app: Application, start: Intent): PendantView {
        // Grants the overlay permission so the service may add the pet window.
        ShadowSettings.setCanDrawOverlays(true)
        Robolectric.buildService(PendantService::class.java, start).create().startCommand(0, 1)
        OplusAppSwitchManager.getInstance().reportAppEnter("com.oppo.launcher")
        val pet = waitFor("the pet window") { windows(app).filterIsInstance<PendantView>().firstOrNull() }
        // Moves the clock 300 ms so the window's delayed setup runs before the test touches it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        return pet
    }

    /** The role's pet, opened the way the pet module's show opens it. */
    fun showPet(app: Application): PendantView {
        idle()
        putRole(app)
        // PendantShowCallback starts the pet service once the load succeeds; that start intent is
        // what nextService picks up.
        WebContainerUtils.getResourceService().loadRoleResources(ROLE, PendantShowCallback(ROLE))
        return runPet(app, nextService(app))
    }
}
