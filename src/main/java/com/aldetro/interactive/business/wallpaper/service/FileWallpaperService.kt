/*
 * Plays a video file chosen in settings as a live wallpaper and falls back to a bundled backup
 * video when playback fails. The service keeps only its newest engine. That engine registers the
 * service with WallpaperController and creates its player when the surface is created. It loads
 * the stored path once the surface has a new size, and it pauses or resumes playback with
 * visibility. onFileChange hands new paths to the current engine, and PlaybackErrorListener loads
 * "backup.mp4" after an error. Each engine's onDestroy clears the shared path fields.
 */
package com.aldetro.interactive.business.wallpaper.service

import android.service.wallpaper.WallpaperService
import android.view.MotionEvent
import android.view.SurfaceHolder
import annotations.JsApiExport
import app.player.FileWallpaperPlayer
import app.player.MediaTypes
import app.player.SafeCallPlayer
import app.track.util.TrackUtils
import com.oplus.nearx.track.internal.remoteconfig.GlobalConfigManager
import com.tencent.mmkv.MMKV
import com.aldetro.interactive.business.wallpaper.WallpaperVisibilityStats
import com.aldetro.interactive.business.wallpaper.impl.WallpaperEventListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import media.player.FileMediaSource
import media.player.PathMediaSource
import storage.mmkv.MmkvRegistry
import wallpaper.WallpaperController
import wallpaper.WallpaperSettings
import java.io.File

@JsApiExport
class FileWallpaperService : WallpaperService(), WallpaperEventListener {

  /**
   * Holds only the newest engine from onCreateEngine; onFileChange sends paths to it.
   */
  private var engine: Engine? = null
  var playingPath: String? = null
  /**
   * Holds the path of the last accepted load. loadVideo ignores a repeat of it until an engine's
   * onDestroy clears it, so a same-size surface change with the same file does not restart
   * playback.
   */
  private var lastLoadFilePath: String? = null
  /**
   * Holds the pending load coroutine; a new load cancels it so only the newest path finishes
   * setting the source.
   */
  private var loadJob: Job? = null

  // 主路径为空时使用备份路径
  var localFilePath: String?
    get() {
      // The getter reads the main key first and uses the backup store only when that is null or
      // empty, so it never returns null.
      val filePath = WallpaperSettings.getString("wallpaper_file_path", "")
      val backupPath = WallpaperSettings.backupStore.getString("wallpaper_file_backup", "") ?: ""
      if (!filePath.isNullOrEmpty()) {
        return filePath
      }
      return backupPath
    }
    /**
     * The setter writes one value to both stores, and null removes both keys.
     */
    private set(value) {
      if (value == null) {
        WallpaperSettings.remove("wallpaper_file_path")
      } else {
        WallpaperSettings.putString("wallpaper_file_path", value)
      }
      val backupStore = WallpaperSettings.backupStore
      if (value == null) {
        backupStore.remove("wallpaper_file_backup")
      } else {
        backupStore.putString("wallpaper_file_backup", value)
      }
    }


  override fun callOnce(): Boolean = false

  override fun callKey() = ""

  override fun onCreate() {
    super.onCreate()
    Logger.i(TAG, "Service onCreate, check kv init.")
    val context = GlobalConfigManager.getApplicationInstance()
    val kvInitialized = MmkvRegistry.initialized
    // The get() check skips the compare-and-set on the common path; compareAndSet lets only one
    // caller run MMKV.initialize.
    if (!kvInitialized.get() && kvInitialized.compareAndSet(false, true)) {
      MMKV.initialize(context)
    }
  }

  override fun onCreateEngine(): Engine {
    // The old engine is destroyed while engine still points at it, so it releases its player,
    // cancels its scope and unregisters from WallpaperController; the new engine registers again
    // in its onCreate.
    if (engine != null) {
      engine?.onDestroy()
    }
    Logger.i(TAG, "Ready to create wallpaper engine")
    engine = UnifiedWallpaperEngine()
    return engine as Engine
  }


  inner class UnifiedWallpaperEngine : Engine() {
    /**
     * SupervisorJob keeps one failed load from cancelling the scope; onDestroy cancels it.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())


    private var player: SafeCallPlayer? = null
    private var surfaceWidth = 0
    private var surfaceHeight = 0

    /**
     * 是否 surface 创建好了
     */
    var surfaceReady = false

    fun loadVideo(path: String) {
      // 通过文件后缀判断是否为支持的视频格式
      val videoFormat = path.substringAfterLast(".")

      // Rejected paths are reported as error type 1 and not loaded. player stays null until
      // onSurfaceCreated, so a call before the surface exists is rejected too.
      if (player == null || !MediaTypes.videoExtensions.contains(videoFormat)) {
        Logger.w(TAG, "不支持的文件类型, format:$videoFormat, player:$player")
        val sharePath = WallpaperVisibilityStats.WallpaperErrorReporter.resolveSharePath(path)
        TrackUtils.getStatComponent2().defaultEvent().apply {
          put("wallpaper_error_path", sharePath)
          params["wallpaper_error_type"] = 1
          commit()
        }
        return
      }

      // Repeat requests for the same path return early, so onSurfaceChanged and onFileChange may
      // call this freely.
      if (lastLoadFilePath == path) {
        Logger.i(TAG, "The video file is load.")
        return
      }
      if (playingPath == path) {
        Logger.i(TAG, "The video file is playing.")
        return
      }
      lastLoadFilePath = path
      loadJob?.cancel()

      loadJob = scope.launch(Dispatchers.Main) {
        Logger.i(TAG, "Play video $path")
        if (player == null) {
          player = SafeCallPlayer(FileWallpaperPlayer(this@FileWallpaperService))
        }
        // The player is stopped, then reset and reconfigured; a failure there is only logged and
        // loading goes on.
        player?.stopPlayer()
        player?.let { safePlayer ->
          runCatching {
            val target = safePlayer.target
            target.player?.reset()
            target.player?.let { with(target) { it.configurePlayer() } }
          }.onFailure {
            Logger.exception(safePlayer.tag, "reset 时异常", it)
          }
        }
        // Each load gets a fresh listener bound to this path, so an error can tell whether the
        // failing file was the backup.
        player?.target?.listener = PlaybackErrorListener(
          this@FileWallpaperService, path, this@UnifiedWallpaperEngine
        )
        // Setting the source runs off the main thread. The literal backup name goes through
        // PathMediaSource, and any other path is opened as a File.
        withContext(Dispatchers.IO) {
          if (path == "backup.mp4") {
            player?.setSource(PathMediaSource(path))
          } else {
            player?.setSource(FileMediaSource(File(path)))
          }
        }
        player?.let { safePlayer ->
          val target = safePlayer.target
          // A failure to start preparing is routed to the listener's onError with -1 codes; for a
          // non-backup path this loads backup.mp4.
          runCatching {
            target.player?.prepareAsync()
          }.onFailure {
            Logger.exception(safePlayer.tag, "prepareAsync 时异常", it)
            target.listener?.onError(-1, -1, "prepareAsync 时异常," + it.message)
          }
        }
      }
    }

    override fun onCreate(surfaceHolder: SurfaceHolder) {
      super.onCreate(surfaceHolder)
      Logger.i(TAG, "Engine onCreate")
      doOnEngineCreate()
      setTouchEventsEnabled(false)
    }

    override fun onDestroy() {
      super.onDestroy()
      Logger.i(TAG, "Engine onDestroy")
      // Clearing the shared paths lets a later engine load the same file again.
      surfaceReady = false
      playingPath = null
      lastLoadFilePath = null
      // Only the current engine unregisters, so a late onDestroy of a replaced engine leaves the
      // newer one active.
      if (engine === this) {
        WallpaperController.setActive(false)
        WallpaperController.listeners.remove(this@FileWallpaperService)
      }
      // The player is stopped, released and dropped. Cancelling the scope afterwards ends any
      // pending load.
      player?.stopPlayer()
      player?.let { safePlayer ->
        runCatching {
          val target = safePlayer.target
          target.player?.release()
          target.player = null
        }.onFailure {
          Logger.exception(safePlayer.tag, "release 时异常", it)
        }
      }
      player = null
      scope.cancel()
    }

    override fun onSurfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
      super.onSurfaceChanged(holder, format, width, height)
      player?.surfaceChanged(holder, format, width, height)
      Logger.i(TAG, "onSurfaceChanged: width=$width, height=$height")
      // A reload happens on the first size or any change of size, and only after onSurfaceCreated.
      // For example, 0x0 to 1080x2400 reloads, but 1080x2400 again does not.
      val shouldReload = (surfaceWidth == 0 && surfaceHeight == 0) || (surfaceWidth != width || surfaceHeight != height)
      surfaceWidth = width
      surfaceHeight = height
      if (shouldReload && surfaceReady) {
        val path = localFilePath
        if (path != null) {
          loadVideo(path)
        }
      }
    }

    override fun onSurfaceCreated(holder: SurfaceHolder) {
      super.onSurfaceCreated(holder)
      Logger.i(TAG, "onSurfaceCreated")
      // From here until onDestroy the player exists, which loadVideo requires.
      if (player == null) {
        player = SafeCallPlayer(FileWallpaperPlayer(this@FileWallpaperService))
      }
      player?.surfaceCreated(holder)
      surfaceReady = true
    }

    override fun onSurfaceDestroyed(holder: SurfaceHolder) {
      super.onSurfaceDestroyed(holder)
      Logger.i(TAG, "onSurfaceDestroyed")
      // The flag is cleared before the player drops the surface, so onFileChange stops loading
      // until the surface returns.
      surfaceReady = false
      player?.surfaceDestroyed(holder)
    }

    override fun onTouchEvent(event: MotionEvent) {
      super.onTouchEvent(event)
    }

    /**
     * 标记壁纸生效并注册监听
     */
    private fun doOnEngineCreate() {
      Logger.i(TAG, "doOnEngineCreate")
      WallpaperController.setActive(true)
      WallpaperController.addListener(this@FileWallpaperService)
    }


    override fun onVisibilityChanged(visible: Boolean) {
      super.onVisibilityChanged(visible)
      Logger.i(TAG, "onVisibilityChanged: visible=$visible")
      // Pause and resume act only on the underlying player and skip calls that would not change
      // its state; errors are logged.
      if (visible) {
        resumePlayer()
      } else {
        pausePlayer()
      }
      // Listeners receive every visibility change together with the stored path.
      WallpaperController.notifyListeners(true) {
        it.onWallpaperVisibleChange(visible, localFilePath ?: "")
      }
    }

    private fun resumePlayer() {
      player?.let { safePlayer ->
        runCatching {
          val mediaPlayer = safePlayer.target.player
          if (mediaPlayer != null && !mediaPlayer.isPlaying) {
            mediaPlayer.start()
          }
        }.onFailure {
          Logger.exception(safePlayer.tag, "start 时异常", it)
        }
      }
    }

    private fun pausePlayer() {
      player?.let { safePlayer ->
        runCatching {
          val mediaPlayer = safePlayer.target.player
          if (mediaPlayer != null && mediaPlayer.isPlaying) {
            mediaPlayer.pause()
          }
        }.onFailure {
          Logger.exception(safePlayer.tag, "pause 时异常", it)
        }
      }
    }
  }


  override fun onDeskServerStateChanged(isConnected: Boolean) = Unit

  override fun onWallpaperVisibleChange(isVisible: Boolean, path: String) = Unit

  fun onWallpaperPlayChange(path: String) {
  }

  override fun onFileChange(path: String) {
    // Returns when no engine exists.
    val videoEngine = engine as? UnifiedWallpaperEngine ?: return
    Logger.i(TAG, "onFileChange: $path,${videoEngine.surfaceReady}")
    if (videoEngine.surfaceReady) {
      val file = File(path)
      // A missing file is reported as error type 2 and not loaded. An existing file goes to
      // loadVideo, which may still reject it as type 1.
      if (!file.exists()) {
        Logger.w(TAG, "文件不存在")
        val sharePath = WallpaperVisibilityStats.WallpaperErrorReporter.resolveSharePath(path)
        TrackUtils.getStatComponent2().defaultEvent().apply {
          put("wallpaper_error_path", sharePath)
          params["wallpaper_error_type"] = 2
          commit()
        }
        return
      }
      videoEngine.loadVideo(path)
    } else {
      Logger.i(TAG, "Render not ready")
    }
  }

  override fun onDestroy() {
    super.onDestroy()
    Logger.i(TAG, "Service onDestroy")
    engine = null
  }

  companion object {
    private const val TAG = "FileWallpaperService"
  }
}
