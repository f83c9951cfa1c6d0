/*
 * Logs MediaPlayer errors with their what and extra codes, and resumes the suspended format check
 * with false.
 */
package com.aldetro.interactive.resource.util;

import android.media.MediaPlayer;

import com.aldetro.interactive.account.repo.WebInsetsHelper;

import app.intent.UrlJumpHandler;

public final class ErrorListener implements MediaPlayer.OnErrorListener {
    public final kotlinx.coroutines.CancellableContinuation continuation;

    public ErrorListener(kotlinx.coroutines.CancellableContinuation continuation) {
        this.continuation = continuation;
    }

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        UrlJumpHandler.logError("VideoFormatChecker", WebInsetsHelper.concatIntsAndStrings(what, extra, "OnError type:", ","));
        kotlinx.coroutines.CancellableContinuation continuation = this.continuation;
        // CompletionListener shares this continuation. The isActive check keeps a second resume
        // from throwing.
        if (continuation.isActive()) {
            continuation.resumeWith(Boolean.valueOf(false));
        }
        // Returning true reports the error as handled, so MediaPlayer does not go on to call the
        // completion listener and resume with true.
        return true;
    }
}
