/*
 * Resumes a suspended video format check with true when the MediaPlayer finishes playing, after
 * logging the format's name.
 */
package com.aldetro.interactive.resource.util;

import android.media.MediaPlayer;

import com.aldetro.interactive.bean.resource.VideoFormat;

import app.intent.UrlJumpHandler;


public final class CompletionListener implements MediaPlayer.OnCompletionListener {
    public final VideoFormat format;
    public final kotlinx.coroutines.CancellableContinuation continuation;

    public CompletionListener(VideoFormat videoFormat, kotlinx.coroutines.CancellableContinuation continuation) {
        this.format = videoFormat;
        this.continuation = continuation;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        UrlJumpHandler.logDebug("VideoFormatChecker", "OnCompletion:" + this.format.getName());
        kotlinx.coroutines.CancellableContinuation continuation = this.continuation;
        // The continuation may already have been resumed by ErrorListener or been cancelled.
        // Resuming it a second time would throw IllegalStateException, so an inactive one is left
        // alone.
        if (continuation.isActive()) {
            continuation.resumeWith(Boolean.valueOf(true));
        }
    }
}
