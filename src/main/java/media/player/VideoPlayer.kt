package media.player

import android.view.SurfaceView
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import com.aldetro.interactive.pendant.impl.WebmPlayerCallback
import com.google.android.exoplayer2.ExoPlayer
import media.VideoPlayerConfig

/**
 * Plays local pet clips (WebM) with ExoPlayer into a view placed in the pet's container. The
 * player is built on first use by [VideoPlayerBase.initPlayer] (which also plays the clips through
 * its cache) and kept until [release]; [callback] hears when a clip ends or fails.
 */
class VideoPlayer(config: VideoPlayerConfig) : VideoPlayerBase(config) {

    /** The base player's end callback, called when a clip ends or fails. */
    var callback: WebmPlayerCallback?
        get() = endCallback
        set(value) {
            endCallback = value
        }

    private var videoView: View? = null

    /** Puts the video view into [container] (moving it out of any earlier parent). */
    fun attachTo(container: ViewGroup) {
        val player = obtainPlayer()
        val view = videoView ?: (if (config.surfaceType == 1) TextureView(container.context) else SurfaceView(container.context))
            .also { videoView = it }
        val parent = view.parent as? ViewGroup
        if (parent != null && parent !== container) {
            parent.removeView(view)
        }
        if (view.parent == null) {
            container.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
        when (view) {
            is TextureView -> player.setVideoTextureView(view)
            is SurfaceView -> player.setVideoSurfaceView(view)
        }
    }

    fun release() {
        exoPlayer?.release()
        exoPlayer = null
        videoView?.let { (it.parent as? ViewGroup)?.removeView(it) }
        videoView = null
        callback = null
    }

    private fun obtainPlayer(): ExoPlayer {
        initPlayer()
        return exoPlayer!!
    }

    /**
     * Pauses and resumes the current clip; null until the player has been built.
     */
    val playbackController: PlaybackController?
        get() = if (exoPlayer != null) PlaybackController() else null

    inner class PlaybackController {
        fun setPlaying(playing: Boolean) {
            exoPlayer?.playWhenReady = playing
        }
    }
}
