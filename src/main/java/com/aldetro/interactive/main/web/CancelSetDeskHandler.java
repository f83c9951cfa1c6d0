/*
 * Handles cancellation of a wait for the desktop to open. It logs the current waitOpenDesk flag
 * and, if the flag was set, clears it together with waitOpenLock in the shared WebWallpaperHelper
 * state.
 */
package com.aldetro.interactive.main.web;

import com.aldetro.interactive.account.repo.WebInsetsHelper;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.jvm.functions.Function1;
import app.intent.UrlJumpHandler;
import kotlin.Unit;

public final class CancelSetDeskHandler implements Function1 {
    public static final CancelSetDeskHandler instance = new CancelSetDeskHandler();

    // Clears the pending desk and lock flags when the wait is cancelled.
    @Override
    public final Object invoke(Object obj) {
        Throwable th = (Throwable) obj;
        AtomicBoolean waitOpenDesk = WebWallpaperHelper.waitOpenDesk;
        UrlJumpHandler.logMessage("WebRoleSettingHelper", WebInsetsHelper.appendBoolean("Cancel set desk ", waitOpenDesk.get()));
        // compareAndSet clears the flag in one atomic step. If the flag was already false,
        // waitOpenLock is left unchanged.
        if (waitOpenDesk.compareAndSet(true, false)) {
            WebWallpaperHelper.waitOpenLock.set(false);
        }
        return Unit.INSTANCE;
    }
}
