package com.aldetro.interactive.resource.util;

import android.media.MediaPlayer;

import com.aldetro.interactive.bean.resource.VideoFormat;

import app.intent.UrlJumpHandler;
import text.StringConcat;

/**
 * The format is used only in the log message. The awaiting check receives true when playback
 * reaches the end.
 */
public final class CompletionListener implements MediaPlayer.OnCompletionListener {
    public final VideoFormat format;
    public final kotlinx.coroutines.i_2 continuation;

    public CompletionListener(VideoFormat videoFormat, kotlinx.coroutines.i_2 continuation) {
        this.format = videoFormat;
        this.continuation = continuation;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        UrlJumpHandler.logDebug("VideoFormatChecker", StringConcat.concat("OnCompletion:", this.format.getName()));
        kotlinx.coroutines.i_2 continuation = this.continuation;
        // Resumes with true, the counterpart of ErrorListener's false.
        if (continuation.w()) {
            continuation.resumeWith(Boolean.valueOf(true));
        }
    }
}
