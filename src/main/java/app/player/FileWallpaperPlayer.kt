/*
 * Owns a looping, muted MediaPlayer and drives it from SurfaceHolder callbacks. The surface is
 * attached when created and detached when destroyed. Each listener receives this wrapper, and the
 * prepared listener also receives the player.
 */
package app.player

import android.content.Context
import android.media.MediaPlayer
import android.view.SurfaceHolder
import androidx.annotation.Keep

/**
 * SurfaceView 的生命周期管理
 */
@Keep
class FileWallpaperPlayer (val context: Context) : VideoSurfaceCallback() {
    @JvmField
    val tag = "FileWallpaperService"

    /**
     * Nullable, so every use goes through a safe call. It is configured once in init.
     */
    var player: MediaPlayer? = MediaPlayer()
    init {
        player?.configurePlayer()
    }

    fun MediaPlayer.configurePlayer() {
        isLooping = true
        setVolume(0f, 0f) // 静音

        setOnPreparedListener(PreparedListener(this@FileWallpaperPlayer,this))

        setOnErrorListener(ErrorListener(this@FileWallpaperPlayer))

        setOnInfoListener(InfoListener(this@FileWallpaperPlayer))

        setOnCompletionListener(CompletionListener(this@FileWallpaperPlayer))
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        player?.setSurface(holder.surface)
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        // Clears the player's output so it no longer holds the destroyed surface.
        player?.setSurface(null)
    }

}
