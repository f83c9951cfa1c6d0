/*
 * When preparation completes, logs and starts the player given to the constructor, which need not
 * be the player passed to the callback.
 */
package com.aldetro.interactive.resource.util;

import android.media.MediaPlayer;

import app.intent.UrlJumpHandler;

public final class PreparedListener implements MediaPlayer.OnPreparedListener {
    public final MediaPlayer player;

    public PreparedListener(MediaPlayer mediaPlayer) {
        this.player = mediaPlayer;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        UrlJumpHandler.logMessage("VideoFormatChecker", "OnPrepared");
        this.player.start();
    }
}
