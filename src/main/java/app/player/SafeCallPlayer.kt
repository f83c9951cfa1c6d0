/*
 * Wraps a FileWallpaperPlayer so that setting the data source, stopping and each surface callback
 * run inside runCatching. Any exception is logged with a message naming the step and then
 * swallowed, so it never reaches the caller. Surface callbacks forward to the target. The source
 * and stop methods act on the target's player directly and do nothing when that player is null.
 */
package app.player

import android.view.SurfaceHolder
import app.intent.UrlJumpHandler
import media.player.FileMediaSource
import media.player.MediaSource
import media.player.PathMediaSource

class SafeCallPlayer (val target: FileWallpaperPlayer) : VideoSurfaceCallback() {
    val tag = "FileWallpaperService"

    fun setSource(source: MediaSource) {
        runCatching {
            // A MediaSource of any other type matches no branch and is skipped without a log.
            when (source) {
                is FileMediaSource -> {
                    target.player?.setDataSource(target.context, source.toUri())
                }
                is PathMediaSource -> {
                    // The asset is opened as a file descriptor, and use closes it once
                    // setDataSource returns or throws.
                    target.context.assets.openFd(source.path).use { target.player?.setDataSource(it) }
                }
            }
            Unit
        }.onFailure {
            UrlJumpHandler.logErrorWithThrowable(tag,"setDataSource 时异常", it)
        }
    }

    fun stopPlayer() {
        runCatching {
            // A stop failure, for example in an unsuitable player state, is logged here rather
            // than thrown.
            target.player?.stop()
            Unit
        }.onFailure {
            UrlJumpHandler.logErrorWithThrowable(tag,"stop 时异常", it)
        }
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        runCatching { target.surfaceCreated(holder) }.onFailure {
            UrlJumpHandler.logErrorWithThrowable(tag,"onSurfaceCreate 时异常", it)
        }
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        runCatching { target.surfaceChanged(holder, format, width, height) }.onFailure {
            UrlJumpHandler.logErrorWithThrowable(tag,"onSurfaceChange 时异常", it)
        }
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        runCatching { target.surfaceDestroyed(holder) }.onFailure {
            UrlJumpHandler.logErrorWithThrowable(tag,"onSurfaceDestroy 时异常", it)
        }
    }

    override fun toString(): String {
        return "{SafeCallPlayer.proxy=$target}"
    }

}
