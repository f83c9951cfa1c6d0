package media.player

import android.app.Application
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import androidx.appcompat.app.h_2
import cache.CachedDataSourceFactory
import cache.MediaCache
import cache.NoEvictionPolicy
import com.google.android.exoplayer2.video.c_2
import com.oplus.nearx.track.internal.remoteconfig.s_2
import com.aldetro.interactive.account.repo.GlideManager
import com.aldetro.interactive.pendant.impl.WebmPlayerCallback
import common.StateChecks
import datasource.UserAgentDataSourceFactory
import extractor.ExtractorProvider
import logging.Logger2
import mediasource.MediaSourceEvents
import mediasource.ProgressiveSource
import platform.PlatformApiProvider2
import playback.BufferControl
import app.audio.PlaybackController
import playback.PlaybackError
import playback.PlayerBase
import playback.PlayerEvents
import playback.RepeatModeEvent
import upstream.BufferAllocator
import upstream.FileSource
import upstream.RetryPolicy
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Builds one player lazily and reuses it for every play call.
 */
abstract class VideoPlayerBase(val config: ContentLengthFetcher) {


    /** 应用程序上下文，用于创建播放器 */
    val application: Application = s_2.A()

    /** ExoPlayer 播放器实例 */
    var exoPlayer: PlaybackController? = null

    /** 播放结束的回调，不为 null 时表示子类对于播放结束回调感兴趣 */
    var endCallback: WebmPlayerCallback? = null

    /**
     * 初始化播放器实例
     */
    fun initPlayer() {
        // 如果已经初始化了播放器，就不需要初始化了
        if (exoPlayer != null) {
            Logger2.debug("VideoPlayer", "initPlayer: 已经初始化")
            return
        }

        val context = application
        val audioAttributes = c_2().apply {
            b = context
            a = 0
            a = config.rendererMode
        }

        // Values are in milliseconds. The checks below require 500 ≥ 0, 1000 ≥ 0, 1500 ≥ 500, 1500
        // ≥ 1000 and 3000 ≥ 1500, so changing one value can make a check fail.
        val min_buffer_for_playback_ms = 500
        val min_buffer_for_playback_after_rebuffer_ms = 1000
        val min_buffer_size_ms = 1500
        val max_buffer_size_ms = 3000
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
        val bufferControl = BufferControl(
            BufferAllocator(),
            min_buffer_size_ms,
            min_buffer_size_ms,
            max_buffer_size_ms,
            min_buffer_for_playback_ms,
            min_buffer_for_playback_after_rebuffer_ms
        )
        // A builder can be built only once: each change is guarded by checkState(!built), and
        // built is set last.
        val builder = PlaybackController.Builder(context, audioAttributes).apply {
            StateChecks.checkState(!built)
            loadControl = bufferControl
            StateChecks.checkState(!built)
            built = true
        }
        val player = PlaybackController(
            builder.application,
            builder.renderersFactory,
            builder.trackSelector,
            builder.loadControl,
            builder.bandwidthMeter,
            builder.analytics,
            builder.clock,
            builder.looper
        )
        // Stored before the listener is attached; any later initPlayer call returns at the early
        // check.
        exoPlayer = player

        val listener = object : PlayerEvents.Listener {
            override fun onStateChanged(playbackState: Int, playWhenReady: Boolean) {
                // States use ExoPlayer's numbering: 1 idle, 2 buffering, 3 ready, 4 ended.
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

                        endCallback?.let {
                            onPlayEnd(it, "播放结束")
                        }
                    }
                    else -> {
                        Logger2.debug("VideoPlayer", "onPlayerStateChanged: 状态未知: $playbackState")
                    }
                }
            }

            override fun onError(error: PlaybackError) {
                Logger2.error("VideoPlayer", "播放错误: ", error)

                endCallback?.let {
                    onPlayEnd(it, "播放异常结束")
                }
            }

            // Both the ended path and the error path go through here: log first, then invoke the
            // callback.
            private fun onPlayEnd(callback: WebmPlayerCallback, message: String) {
                GlideManager.log(
                    PlatformApiProvider2.instance,
                    "WebmPlayerImpl",
                    message
                )
                callback.onEnd.invoke()
            }
        }
        player.verifyThread()
        player.core.listeners.addIfAbsent(PlayerBase.ListenerRef(listener))
    }

    /**
     * 播放指定视频
     *
     * @param mediaSource 视频媒体资源
     * @param loop 是否单个视频循环播放
     */
    fun play(mediaSource: FileMediaSource, loop: Boolean) {
        // This is a no-op after the first call, so the same player is reused across play calls.
        initPlayer()
        // 设置当前播放位置
        exoPlayer?.seekToStart()
        // 设置循环模式：单个循环/不循环
        exoPlayer?.let { player ->
            player.verifyThread()
            val core = player.core
            // 1 repeats the single item and 0 turns repeat off. A message and a listener event are
            // sent only when the mode actually changes.
            val repeatMode = if (loop) 1 else 0
            if (core.repeatMode != repeatMode) {
                core.repeatMode = repeatMode
                (core.internalPlayer.handlerWrapper.handler as Handler)
                    .obtainMessage(12, repeatMode, 0).sendToTarget()
                val event = RepeatModeEvent(repeatMode)
                val listeners = CopyOnWriteArrayList(core.listeners)
                core.notifyListeners(h_2(listeners, 10, event))
            }
        }
        val videoUri = mediaSource.toUri()
        val context = application
        // Stays "?" if the package lookup fails, so a user agent is still built, e.g.
        // "ExoPlayerDemo/1.2 (Linux;Android 11) ExoPlayerLib/2.11.4".
        var versionName: String? = "?"
        try {
            val packageName = context.packageName
            versionName = context.packageManager.getPackageInfo(packageName, 0).versionName
        } catch (ignored: PackageManager.NameNotFoundException) {
        }
        val userAgent = "ExoPlayerDemo/" + versionName +
            " (Linux;Android " + Build.VERSION.RELEASE + ") ExoPlayerLib/2.11.4"

        val httpDataSourceFactory =
            UserAgentDataSourceFactory(application, userAgent)
        val holder = PlayerCache.holder
        // The cache is created at most once under the holder lock. It goes in external files
        // storage, or in filesDir when getExternalFilesDir returns null.
        val cache = synchronized(holder) {
            if (holder.b == null) {
                val externalFilesDir = s_2.A().getExternalFilesDir(null)
                val file = File(externalFilesDir ?: s_2.A().filesDir, "simple_player_cache")
                holder.b = MediaCache(file, NoEvictionPolicy())
            }
            (holder.b as MediaCache?)!!
        }
        val dataSourceFactory = CachedDataSourceFactory(
            cache, httpDataSourceFactory, FileSource.Factory()
        )
        val extractorsFactory = ExtractorProvider()
        val loadErrorHandlingPolicy = RetryPolicy()
        val mediaSourceBase = ProgressiveSource(
            videoUri,
            dataSourceFactory,
            extractorsFactory,
            loadErrorHandlingPolicy
        )
        // Set before preparing so playback starts as soon as the player is ready.
        exoPlayer?.setPlayWhenReady(true)
        // 为所有视频渲染器设置缩放模式
        exoPlayer?.let { player ->
            val scalingMode = config.videoScalingMode
            player.verifyThread()
            for (renderer in player.renderers) {
                // Track type 2 is video and message type 4 sets the scaling mode. Type and payload
                // must both be set before send, which the checkState guards enforce.
                if (renderer.trackType == 2) {
                    val message = player.core.createMessage(renderer)
                    StateChecks.checkState(!message.sent)
                    message.type = 4
                    StateChecks.checkState(!message.sent)
                    message.payload = scalingMode
                    message.send()
                }
            }
        }
        // 替换媒体资源并开始准备
        exoPlayer?.let { player ->
            player.verifyThread()
            val oldSource = player.mediaSource
            val analytics = player.analytics
            // Detaches analytics from the previous source so its events stop arriving once the
            // source is replaced.
            if (oldSource != null) {
                oldSource.removeEventListener(analytics)
                analytics.resetForNewSource()
            }
            player.mediaSource = mediaSourceBase
            val eventHandler = player.eventHandler
            val dispatcher = mediaSourceBase.eventDispatcher
            // Both the event handler and analytics must be non-null to register for the new
            // source's events.
            StateChecks.checkArgument(eventHandler != null && analytics != null)
            dispatcher.entries.add(MediaSourceEvents.Dispatcher.Entry(eventHandler, analytics))
            val playWhenReady = player.isPlayWhenReady()
            player.audioFocus.onPrepare()
            player.updatePlayWhenReady(if (playWhenReady) 1 else -1, playWhenReady)
            val core = player.core
            val state = core.resetInfo(true, true, true, 2)
            core.hasPendingPrepare = true
            // Counts this prepare until the internal player acknowledges the message sent below.
            core.pendingOperationAcks++
            (core.internalPlayer.handlerWrapper.handler as Handler)
                .obtainMessage(0, 1, 1, mediaSourceBase).sendToTarget()
            core.updateInfo(state, false, 4, 1)
        }
    }

}
