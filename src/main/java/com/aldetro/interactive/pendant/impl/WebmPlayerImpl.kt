/*
 * Plays a video file into a container through one VideoPlayer that is created on the first show
 * and reused until release. Each show replaces the player's callback, attaches the player to the
 * given container and starts the file with the loop flag.
 */
package com.aldetro.interactive.pendant.impl

import android.util.Log
import android.view.ViewGroup
import com.aldetro.interactive.account.repo.WebInsetsHelper.logInfo
import java.io.File
import media.player.FileMediaSource
import media.player.VideoPlayer
import media.VideoPlayerConfig
import app.pendant.FilePresenter
import platform.PlatformApiProvider

/**
 * WebM 视频播放器
 */
class WebmPlayerImpl : FilePresenter {

    companion object {
        private const val TAG = "WebmPlayerImpl"
    }

    private var videoPlayer: VideoPlayer? = null

    override fun getKey(): String = "webm"

    /**
     * Releases and forgets the player, so the next show builds a new one; a second call finds null
     * and does nothing.
     */
    override fun release() {
        logInfo(platform.PlatformApiProvider2.tagPrefix, TAG, "release")
        videoPlayer?.release()
        videoPlayer = null
    }


    override fun show(file: File, loop: Boolean, container: ViewGroup, onEnd: () -> Unit): Boolean {
        logInfo(platform.PlatformApiProvider2.tagPrefix, TAG, "play: file=${file.name}, loop=$loop")
        try {
            // 创建播放器
            val player = videoPlayer ?: run {
                val config = VideoPlayerConfig(2, 1, 2)
                val newPlayer = VideoPlayer(config)
                videoPlayer = newPlayer
                newPlayer
            } ?: run {
                Log.e("${platform.PlatformApiProvider2.tagPrefix}$TAG", "videoPlayer is null")
                onEnd()
                return false
            }

            // 设置回调
            player.callback = WebmPlayerCallback(onEnd)
            
            // 附加到 container
            player.attachTo(container)

            // 开始播放
            player.play(
                mediaSource = FileMediaSource(file),
                loop = loop,
            )

            return true
        } catch (e: Throwable) {
            // Any failure reports completion through onEnd and releases the player, so the next
            // show starts from a new instance.
            Log.e("${platform.PlatformApiProvider2.tagPrefix}$TAG", "播放视频报错: ${e.message}")
            onEnd()
            release()
            return false
        }
    }
}

/**
 * WebM 播放回调
 */
class WebmPlayerCallback(val onEnd: () -> Unit)
