/*
 * Builds one ExoPlayer lazily and plays file media through a cache-backed progressive source.
 * initPlayer is idempotent, and play calls it first. play then seeks to 0, sets the repeat mode,
 * and builds a CacheDataSource chain over a SimpleCache shared through PlayerCache. After that it
 * applies the config's scaling mode and prepares the new source. The single listener attached in
 * initPlayer logs state changes. When endCallback is set, the listener invokes its onEnd after the
 * ended state or after any playback error. Subclasses supply the config and may set endCallback.
 */
package media.player

import android.app.Application
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.database.StandaloneDatabaseProvider
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor
import com.google.android.exoplayer2.util.Assertions
import com.oplus.nearx.track.internal.remoteconfig.GlobalConfigManager
import com.aldetro.interactive.account.repo.WebInsetsHelper
import com.aldetro.interactive.pendant.impl.WebmPlayerCallback
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import app.log2.Logger2
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import platform.PlatformApiProvider2
import com.google.android.exoplayer2.upstream.DefaultAllocator
import com.google.android.exoplayer2.upstream.FileDataSource
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy
import media.VideoPlayerConfig
import java.io.File

abstract class VideoPlayerBase(val config: VideoPlayerConfig) {


    /** 应用程序上下文，用于创建播放器 */
    val application: Application = GlobalConfigManager.getApplicationInstance()

    /** ExoPlayer 播放器实例 */
    var exoPlayer: ExoPlayer? = null

    /** 播放结束的回调，不为 null 时表示子类对于播放结束回调感兴趣 */
    var endCallback: WebmPlayerCallback? = null

    /**
     * 初始化播放器实例
     */
    fun initPlayer() {
        // 如果已经初始化了播放器，就不需要初始化了
        if (exoPlayer != null) {
            // A second call returns here, so repeated play() calls reuse one player and never
            // attach a second listener.
            Logger2.debug("VideoPlayer", "initPlayer: 已经初始化")
            return
        }

        val context = application
        // This renderers factory is what ExoPlayer.Builder receives below; only its extension
        // renderer mode is changed.
        val audioAttributes = DefaultRenderersFactory(context).apply {
            // The context is taken by the constructor; the mode starts at EXTENSION_RENDERER_MODE_OFF.
            setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF)
            // This later call overrides OFF, so config.rendererMode decides whether extension
            // renderers are used.
            setExtensionRendererMode(config.rendererMode)
        }

        // Durations in ms: playback starts once 500 ms is buffered, or 1000 ms after a rebuffer,
        // and the loader aims to keep between 1500 and 3000 ms buffered.
        val min_buffer_for_playback_ms = 500
        val min_buffer_for_playback_after_rebuffer_ms = 1000
        val min_buffer_size_ms = 1500
        val max_buffer_size_ms = 3000
        // These checks repeat the DefaultLoadControl rules before the builder sees the values.
        // With the constants here all of them pass (500≥0, 1000≥0, 1500≥500, 1500≥1000,
        // 3000≥1500). Lowering minBufferMs to 400 would make initPlayer throw
        // IllegalArgumentException.
        BufferControl.checkAtLeast(min_buffer_for_playback_ms, 0, "bufferForPlaybackMs", "0")
        BufferControl.checkAtLeast(
            min_buffer_for_playback_after_rebuffer_ms, 0,
            "bufferForPlaybackAfterRebufferMs", "0"
        )
        BufferControl.checkAtLeast(
            min_buffer_size_ms, min_buffer_for_playback_ms,
            "minBufferMs", "bufferForPlaybackMs"
        )
        BufferControl.checkAtLeast(
            min_buffer_size_ms, min_buffer_for_playback_after_rebuffer_ms,
            "minBufferMs", "bufferForPlaybackAfterRebufferMs"
        )
        BufferControl.checkAtLeast(max_buffer_size_ms, min_buffer_size_ms, "maxBufferMs", "minBufferMs")
        // The arguments follow setBufferDurationsMs order: min, max, for playback, for playback
        // after rebuffer. The allocator trims its memory on reset and uses ExoPlayer's default
        // segment size.
        val bufferControl = DefaultLoadControl.Builder().setAllocator(
            DefaultAllocator(true, C.DEFAULT_BUFFER_SEGMENT_SIZE)
        ).setBufferDurationsMs(
            min_buffer_size_ms,
            max_buffer_size_ms,
            min_buffer_for_playback_ms,
            min_buffer_for_playback_after_rebuffer_ms
        ).build()
        // A builder can be built only once: ExoPlayer.Builder guards each change with
        // checkState(!buildCalled).
        val builder = ExoPlayer.Builder(context, audioAttributes).apply {
            setLoadControl(bufferControl)
        }
        // The player is built only after the load control is set.
        val player = builder.build()
        // The player is stored before the listener is attached; from here on exoPlayer is
        // non-null, and the early return above relies on that.
        exoPlayer = player

        val listener = object : Player.Listener {
            override fun onPlaybackStateChanged(playbackState: Int) {
                // These values are Player.STATE_IDLE, STATE_BUFFERING, STATE_READY and
                // STATE_ENDED, which are 1 to 4.
                when (playbackState) {
                    1 -> {
                        Logger2.debug("VideoPlayer", "onPlayerStateChanged: 空闲状态")
                    }
                    2 -> {
                        Logger2.debug("VideoPlayer", "onPlayerStateChanged: 缓冲中")
                    }
                    3 -> {
                        Logger2.debug("VideoPlayer", "onPlayerStateChanged: 准备")
                    }
                    4 -> {
                        Logger2.debug("VideoPlayer", "onPlayerStateChanged: 播放结束")

                        // With endCallback null, the end is only logged.
                        endCallback?.let {
                            onPlayEnd(it, "播放结束")
                        }
                    }
                    else -> {
                        Logger2.debug("VideoPlayer", "onPlayerStateChanged: 状态未知: $playbackState")
                    }
                }
            }

            override fun onPlayerError(error: PlaybackException) {
                Logger2.error("VideoPlayer", "播放错误: ", error)

                // A playback error ends playback through the same path as a normal end, with a
                // different log message.
                endCallback?.let {
                    onPlayEnd(it, "播放异常结束")
                }
            }

            private fun onPlayEnd(callback: WebmPlayerCallback, message: String) {
                WebInsetsHelper.logInfo(
                    PlatformApiProvider2.tagPrefix,
                    "WebmPlayerImpl",
                    message
                )
                // The log line is written before onEnd runs.
                callback.onEnd.invoke()
            }
        }
        // The listener is attached once per player, because a second initPlayer call returns
        // early.
        player.addListener(listener)
    }

    /**
     * 播放指定视频
     *
     * @param mediaSource 视频媒体资源
     * @param loop 是否单个视频循环播放
     */
    fun play(mediaSource: FileMediaSource, loop: Boolean) {
        // This guarantees a player exists; the exoPlayer?. calls below never skip after it.
        initPlayer()
        // 设置当前播放位置
        exoPlayer?.seekTo(0L)
        // 设置循环模式：单个循环/不循环
        exoPlayer?.let { player ->
            val repeatMode = if (loop) 1 else 0
            // Mode 1 is Player.REPEAT_MODE_ONE and 0 is REPEAT_MODE_OFF; the mode is written only
            // when it differs from the current one.
            if (player.repeatMode != repeatMode) {
                player.repeatMode = repeatMode
            }
        }
        val videoUri = mediaSource.toUri()
        val context = application
        // The "?" stays if the package lookup fails; a null versionName from PackageInfo appears
        // as "null" in the agent string.
        var versionName: String? = "?"
        try {
            val packageName = context.packageName
            versionName = context.packageManager.getPackageInfo(packageName, 0).versionName
        } catch (ignored: PackageManager.NameNotFoundException) {
        }
        // Example: versionName "1.2" on release "13" gives "ExoPlayerDemo/1.2 (Linux;Android 13)
        // ExoPlayerLib/2.11.4".
        val userAgent = "ExoPlayerDemo/" + versionName +
            " (Linux;Android " + Build.VERSION.RELEASE + ") ExoPlayerLib/2.11.4"

        // DefaultDataSource handles file, content and http URIs, and uses the given HTTP factory
        // for network ones.
        val httpDataSourceFactory =
            DefaultDataSource.Factory(application, DefaultHttpDataSource.Factory().setUserAgent(userAgent))
        val holder = PlayerCache.holder
        // Locking the holder makes concurrent first calls create only one SimpleCache. Its folder
        // sits under the external files dir, or under filesDir when external storage is
        // unavailable. With NoOpCacheEvictor the cache is never trimmed.
        val cache = synchronized(holder) {
            if (holder.cache == null) {
                val externalFilesDir = GlobalConfigManager.getApplicationInstance().getExternalFilesDir(null)
                val file = File(externalFilesDir ?: GlobalConfigManager.getApplicationInstance().filesDir, "simple_player_cache")
                holder.cache = SimpleCache(file, NoOpCacheEvictor(), StandaloneDatabaseProvider(application))
            }
            holder.cache!!
        }
        // Cached data is read through FileDataSource; anything else comes from the upstream
        // factory.
        val dataSourceFactory = CacheDataSource.Factory().setCache(cache)
            .setUpstreamDataSourceFactory(httpDataSourceFactory)
            .setCacheReadDataSourceFactory(FileDataSource.Factory())
        val extractorsFactory = DefaultExtractorsFactory()
        val loadErrorHandlingPolicy = DefaultLoadErrorHandlingPolicy()
        // The progressive source uses the cache chain and the default extractors, so the container
        // format is detected from the file itself.
        val mediaSourceBase = ProgressiveMediaSource.Factory(
            dataSourceFactory,
            extractorsFactory
        ).setLoadErrorHandlingPolicy(
            loadErrorHandlingPolicy
        ).createMediaSource(MediaItem.fromUri(videoUri))
        // Playback begins by itself once prepare brings the player to the ready state.
        exoPlayer?.playWhenReady = true
        // 为所有视频渲染器设置缩放模式
        exoPlayer?.let { player ->
            val scalingMode = config.videoScalingMode
            // ExoPlayer sends the scaling mode to every video renderer (track type 2) as message
            // type 4.
            player.videoScalingMode = scalingMode
        }
        // 替换媒体资源并开始准备
        exoPlayer?.let { player ->
            // Replacing the source detaches analytics from the previous one, so its events stop
            // arriving once the source is replaced.
            player.setMediaSource(mediaSourceBase)
            // prepare must follow setMediaSource, since it loads whatever source is set at that
            // moment.
            player.prepare()
        }
    }

    /**
     * Value checks of the buffer durations, failing with ExoPlayer's message when [value] is
     * below [min].
     */
    private object BufferControl {
        /**
         * Assertions.checkArgument throws IllegalArgumentException with this message when the
         * check fails.
         */
        fun checkAtLeast(value: Int, min: Int, name: String, minName: String) {
            Assertions.checkArgument(value >= min, "$name cannot be less than $minName")
        }
    }

    /**
     * Holds the one cache every player shares: SimpleCache allows only one instance per folder.
     */
    private object PlayerCache {
        /**
         * A single holder, created with the object, serves both as the cache slot and as the lock
         * that play() takes before creating the cache.
         */
        val holder = Holder()

        class Holder {
            var cache: SimpleCache? = null
        }
    }

}
