/*
 * Runs the app's live wallpaper services as the system would and checks what they play and draw.
 * attach() creates a service, binds it and attaches an engine through IWallpaperService, and
 * Connection keeps the engine that the service hands back. The tests then drive that engine's
 * visibility and read the results from Robolectric shadows. setUp gives every MediaPlayer a media
 * info provider keyed on the file's first eight bytes, so real video files start rendering and
 * other files fail. The main looper is idled after engine and service calls because their work is
 * posted there.
 */
package com.aldetro.interactive.wallpaper

import com.aldetro.interactive.waitFor
import android.app.Application
import android.app.WallpaperColors
import android.app.WallpaperManager
import android.content.ComponentName
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.RectF
import android.hardware.display.DisplayManagerGlobal
import android.media.MediaPlayer
import android.net.Uri
import android.os.Binder
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.service.wallpaper.IWallpaperConnection
import android.service.wallpaper.IWallpaperEngine
import android.service.wallpaper.IWallpaperService
import android.service.wallpaper.WallpaperService
import android.view.Display
import android.view.DisplayInfo
import android.view.WindowManager
import callback.ErrorListener
import com.aldetro.interactive.bean.config.BasicResource
import com.aldetro.interactive.business.wallpaper.WallpaperRuleCallback
import com.aldetro.interactive.business.wallpaper.WallpaperVisibilityStats
import com.aldetro.interactive.business.wallpaper.service.BouncingBallWallpaperService
import com.aldetro.interactive.business.wallpaper.service.FileWallpaperService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowLegacyCanvas
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo
import org.robolectric.shadows.ShadowMediaPlayer.State
import org.robolectric.shadows.ShadowSurface
import org.robolectric.shadows.util.DataSource
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import routing.ServiceLocator
import storage.getShareDir
import wallpaper.WallpaperController
import java.io.File
import java.time.Duration
import com.aldetro.interactive.service.wallpaper.WallpaperService as AppWallpaperService

/**
 * The live wallpapers run as the system runs them: the wallpaper picker binds the service, attaches an
 * engine through IWallpaperService (window, surface, display) and reports its visibility; the media
 * framework is Robolectric's MediaPlayer, told what a file holds by reading it (an ISO-BMFF "ftyp" box
 * or not).
 */
@RunWith(RobolectricTestRunner::class)
class WallpaperEngineTest {
    /**
     * Set in setUp before any test body runs.
     */
    private lateinit var app: Application
    /**
     * Every engine that attach() returns, so tearDown can destroy the ones a test left running.
     */
    private val engines = ArrayList<IWallpaperEngine>()
    /**
     * Filled by the create listener set in setUp, so a test can find the player that reached
     * STARTED without holding a reference to it.
     */
    private val players = ArrayList<MediaPlayer>()

    /** The wallpaper manager's side of the connection: keeps the engine the service hands back. */
    class Connection : IWallpaperConnection.Stub() {
        // Stays null until the service's attach work runs on the main looper; attach() reads it
        // only after idling.
        var engine: IWallpaperEngine? = null
        override fun attachEngine(engine: IWallpaperEngine, displayId: Int) { this.engine = engine }
        override fun engineShown(engine: IWallpaperEngine) {}
        // The services under test are not expected to need a wallpaper file from this side, so no
        // descriptor is returned.
        override fun setWallpaper(name: String?): ParcelFileDescriptor? = null
        override fun onWallpaperColorsChanged(colors: WallpaperColors?, displayId: Int) {}
        override fun onLocalWallpaperColorsChanged(area: RectF?, colors: WallpaperColors?, displayId: Int) {}
    }

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        // The system creates the app's providers as its process starts (Robolectric only on first use):
        // EponaProvider sets up Epona, through which the app asks the system to set its wallpaper.
        Robolectric.setupContentProvider(com.oplus.epona.internal.EponaProvider::class.java, app.packageName + ".epona")
        // Runs any work the provider posted, so the app's setup is done before the display and
        // media hooks are installed.
        idle()
        // The screen is on (Robolectric leaves the display's committed state unknown).
        val dm = DisplayManagerGlobal.getInstance()
        // Copies the default display's info with committedState set to on; changeDisplay on the
        // shadow then publishes it as the display's new state.
        val info = dm.getDisplayInfo(Display.DEFAULT_DISPLAY).apply { committedState = Display.STATE_ON }
        ReflectionHelpers.callInstanceMethod<Any>(Shadow.extract(dm), "changeDisplay",
            ClassParameter.from(Int::class.javaPrimitiveType, Display.DEFAULT_DISPLAY), ClassParameter.from(DisplayInfo::class.java, info))
        ShadowMediaPlayer.setCreateListener { player, _ -> players += player }
        // Decides per data source what the shadow player will report. For example, a real MP4 has
        // "ftyp" in bytes 4 to 7 and gets a rendering-start info at 10 ms. A file holding "not a
        // video" reads "not a vi", whose bytes 4 to 7 are "a vi", so it gets a malformed error at
        // 10 ms.
        ShadowMediaPlayer.setMediaInfoProvider { ds ->
            val uri = Uri.parse(ReflectionHelpers.getField<String>(ds, "dataSource"))
            // A file, or else the asset whose file descriptor was given.
            val head = File(uri.path!!).takeIf { it.isFile }?.inputStream()?.use { it.readNBytes(8) }
                ?: app.assets.list("")!!.firstOrNull { n -> runCatching { app.assets.openFd(n).use { DataSource.toDataSource(it) == ds } }
                    .getOrDefault(false) }?.let { n -> app.assets.open(n).use { it.readNBytes(8) } }
            // The size check rejects files shorter than eight bytes, since readNBytes then returns
            // fewer bytes.
            if (head != null && head.size == 8 && String(head, 4, 4, Charsets.ISO_8859_1) == "ftyp") {
                // Duration 1000 ms with no preparation delay, so the scheduled event at 10 ms
                // falls inside playback.
                MediaInfo(1000, 0).apply { scheduleInfoAtOffset(10, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0) }
            } else {
                MediaInfo(1000, 0).apply { scheduleErrorAtOffset(10, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_MALFORMED) }
            }
        }
    }

    @After
    fun tearDown() {
        // Destroys the leftover engines, then idles so their posted cleanup runs before the next
        // test.
        engines.forEach { it.destroy() }
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** What the picker does: binds the service and attaches an engine on the default display. */
    private fun attach(cls: Class<out WallpaperService>): Pair<WallpaperService, IWallpaperEngine> {
        val service = Robolectric.buildService(cls).create().get()
        val conn = Connection()
        // A fresh Binder serves as the window token, and the 1080 by 2400 size with FLAG_SYSTEM
        // describes a home-screen wallpaper on the default display.
        IWallpaperService.Stub.asInterface(service.onBind(Intent(WallpaperService.SERVICE_INTERFACE))).attach(conn,
            Binder(), WindowManager.LayoutParams.TYPE_WALLPAPER, false, 1080, 2400, Rect(), Display.DEFAULT_DISPLAY,
            WallpaperManager.FLAG_SYSTEM, null)
        idle()
        // The !! fails the test when the service did not call attachEngine during the idle.
        return service to conn.engine!!.also { engines += it }
    }

    private fun shadow(p: MediaPlayer): ShadowMediaPlayer = shadowOf(p)

    /**
     * Keeps the last outcome; successes counts every onSuccess, so a second success report can be
     * detected.
     */
    private class Result : ErrorListener {
        var result: String? = null
        var successes = 0
        override fun onSuccess() { result = "ok"; successes++ }
        override fun onError(msg: String) { result = msg }
    }

    /**
     * Creates the parent folders first, then copies the asset's bytes over any existing file.
     */
    private fun asset(name: String, to: File): File =
        to.also { it.parentFile!!.mkdirs(); app.assets.open(name).use { i -> it.outputStream().use { o -> i.copyTo(o) } } }

    @Test
    fun roleWallpaperIsSetAndItsEnginePlaysTheFileWithVisibility() {
        val service = ServiceLocator.getService(AppWallpaperService::class) as AppWallpaperService
        // The start task hooked the stats and the wallpaper rule to the wallpaper's events.
        assertTrue(WallpaperController.listeners.delegate.any { it is WallpaperVisibilityStats })
        assertTrue(WallpaperController.listeners.delegate.any { it is WallpaperRuleCallback })
        assertFalse(service.isSetDeskWallpaperFromSelf())
        // The copy is placed under the share folder of role 7, at a path built from resource id
        // 42; the later path check shows that this is the file the service applies.
        val video = asset("TEST-720P.mp4", File(getShareDir(7), "wallpapers/42/w.mp4"))
        val done = Result()
        service.setRoleDesktopWallpaper(7, BasicResource(42, "w", "https://h/x/w.mp4"), done)
        // No system Epona component sets the wallpaper here: the system's live-wallpaper preview opens on it.
        val preview = shadowOf(app).nextStartedActivity
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, preview.action)
        assertEquals(ComponentName(app, FileWallpaperService::class.java),
            preview.getParcelableExtra<ComponentName>(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT))
        assertEquals(video.path, service.getApplyWallpaperPath())
        // The done result is checked only after the engine is attached.
        val (svc, engine) = attach(FileWallpaperService::class.java)
        assertEquals("ok", done.result)
        assertTrue(service.isSetDeskWallpaperFromSelf())
        // Polls every 20 ms until some created player is in STARTED.
        val player = waitFor("a player playing the file", stepMs = 20) { players.firstOrNull { shadow(it).state == State.STARTED } }
        assertEquals(org.robolectric.shadows.util.DataSource.toDataSource(app, Uri.fromFile(video)), shadow(player).dataSource)
        engine.setVisibility(true)
        // The first frame rendered marks the file as the one playing.
        waitFor("the first frame", stepMs = 20) { (svc as FileWallpaperService).playingPath }
        assertEquals(video.path, (svc as FileWallpaperService).playingPath)
        // Hiding the engine pauses the same player, and showing it again restarts it; idle lets
        // the visibility change run first.
        engine.setVisibility(false)
        idle()
        assertEquals(State.PAUSED, shadow(player).state)
        engine.setVisibility(true)
        idle()
        assertEquals(State.STARTED, shadow(player).state)
        // A new file while the engine runs goes straight to it.
        val other = asset("TEST-1080P.mp4", File(app.filesDir, "b.mp4"))
        service.setDesktopWallpaper("2", other, Result())
        // Matches on both STARTED and the new file's data source, so the player still holding the
        // first file cannot satisfy the wait.
        waitFor("the new file playing", stepMs = 20) { players.firstOrNull { shadow(it).state == State.STARTED &&
            shadow(it).dataSource == org.robolectric.shadows.util.DataSource.toDataSource(app, Uri.fromFile(other)) } }
        engine.destroy()
        idle()
        // This engine was already destroyed, so it is removed from the list to keep tearDown from
        // destroying it again.
        engines.clear()
        assertFalse(service.isSetDeskWallpaperFromSelf())
    }

    @Test
    fun aFileThePlayerRejectsSwitchesToTheBackup() {
        // The text's bytes 4 to 7 are not "ftyp", so the media info provider makes this file fail.
        val bad = File(app.filesDir, "bad.mp4").apply { writeText("not a video") }
        val done = Result()
        (ServiceLocator.getService(AppWallpaperService::class) as AppWallpaperService).setDesktopWallpaper("3", bad, done)
        val (svc, engine) = attach(FileWallpaperService::class.java)
        engine.setVisibility(true)
        idle()
        // The player's error goes to PlaybackErrorListener, which plays the app's backup.mp4 asset.
        waitFor("the backup playing", stepMs = 20) { (svc as FileWallpaperService).playingPath }
        val log = ShadowLog.getLogsForTag("FileWallpaperService").map { it.msg }
        // The backup line must appear after the first failure line; the test matches that failure
        // line by its fixed prefix.
        assertTrue(log.indexOf("Play video backup.mp4") > log.indexOfFirst { it.startsWith("MediaPlayer 播放失败") })
        assertEquals("ok", done.result)
        // After the error, the engine reports the app's backup asset as the file it is playing.
        assertEquals("backup.mp4", (svc as FileWallpaperService).playingPath)
    }

    @Test
    fun aWallpaperReportedSetByItsTimerIsNotReportedAgainWhenTheEngineStarts() {
        val done = Result()
        val file = asset("TEST-720P.mp4", File(app.filesDir, "late.mp4"))
        (ServiceLocator.getService(AppWallpaperService::class) as AppWallpaperService).setDesktopWallpaper("4", file, done)
        // No engine within two seconds: the wallpaper is reported set anyway.
        waitFor("the timer's report", stepMs = 100) { done.result }
        attach(FileWallpaperService::class.java)
        // One success after attaching shows that the engine's start did not report again.
        assertEquals(1, done.successes)
    }

    @Test
    fun lockScreenSwitchHandsTheLockScreenBackToSystemUi() {
        // The setting starts as the app's own package; after the lock-screen switch it must name
        // the system UI package.
        android.provider.Settings.System.putString(app.contentResolver, "oplus_customize_unlock_change_pkg", app.packageName)
        val done = Result()
        (ServiceLocator.getService(AppWallpaperService::class) as AppWallpaperService).setLockWallpaper(true, done)
        assertEquals("ok", waitFor("the lock screen switch", stepMs = 20) { done.result })
        assertEquals("com.android.systemui",
            android.provider.Settings.System.getString(app.contentResolver, "oplus_customize_unlock_change_pkg"))
    }

    @Test
    fun bouncingBallDrawsAndMovesFrameByFrame() {
        val (_, engine) = attach(BouncingBallWallpaperService::class.java)
        // mEngine is read by reflection to reach the WallpaperService.Engine behind the binder
        // interface.
        val eng = ReflectionHelpers.getField<WallpaperService.Engine>(engine, "mEngine")
        // The ball follows taps: its window takes touches.
        assertEquals(0, ReflectionHelpers.getField<Int>(eng, "mWindowFlags") and WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        engine.setVisibility(true)
        idle()
        // The shadow surface's canvas field is set once a frame has been locked, so it stays null
        // until the first frame draws.
        val canvas = waitFor("a frame", stepMs = 20) { ReflectionHelpers.getField<Canvas?>(Shadow.extract<ShadowSurface>(eng.surfaceHolder.surface), "canvas") }
        val drawn = Shadow.extract<ShadowLegacyCanvas>(canvas)
        // 16 ms per frame times 5 gives 80 ms, which is enough for at least five more frames.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16 * 5))
        val n = drawn.circlePaintHistoryCount
        // One red ball of radius 50 per frame, 5 px further right and down each time, each frame.
        assertTrue(n >= 5)
        assertEquals(50f, drawn.getDrawnCircle(0).radius, 0f)
        assertEquals(5f, drawn.getDrawnCircle(1).centerX - drawn.getDrawnCircle(0).centerX, 0.01f)
        assertEquals(5f, drawn.getDrawnCircle(1).centerY - drawn.getDrawnCircle(0).centerY, 0.01f)
        engine.setVisibility(false)
        idle()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16 * 5))
        // After another 80 ms with the engine hidden, the circle count is unchanged, so hiding the
        // engine stops drawing.
        assertEquals(n, drawn.circlePaintHistoryCount)
    }
}
