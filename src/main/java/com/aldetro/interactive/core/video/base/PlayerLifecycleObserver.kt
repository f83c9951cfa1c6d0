/*
 * Ties a VideoPlayer to an Android lifecycle owner: playback starts on resume, stops on pause and
 * does nothing in either case when the player has no playback controller, and the player is
 * released on destroy.
 */
package com.aldetro.interactive.core.video.base

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import media.player.VideoPlayer

class PlayerLifecycleObserver(private val player: VideoPlayer) : DefaultLifecycleObserver {
    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        player.playbackController?.setPlaying(true)
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        player.playbackController?.setPlaying(false)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        player.release()
    }
}
