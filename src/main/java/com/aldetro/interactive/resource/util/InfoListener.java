/*
 * One shared listener that logs each MediaPlayer info event with its what and extra codes.
 */
package com.aldetro.interactive.resource.util;

import android.media.MediaPlayer;

import com.aldetro.interactive.account.repo.WebInsetsHelper;

import app.intent.UrlJumpHandler;

public final class InfoListener implements MediaPlayer.OnInfoListener {

    public static final InfoListener INSTANCE = new InfoListener();

    @Override
    public final boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        UrlJumpHandler.logMessage("VideoFormatChecker", WebInsetsHelper.concatIntsAndStrings(what, extra, "onInfo:", ","));
        // Returning false reports the info as not handled by this listener.
        return false;
    }
}
