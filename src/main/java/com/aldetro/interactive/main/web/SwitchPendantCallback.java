/*
 * Connects a callback-based pendant switch to a suspended coroutine. When the pendant call reports
 * success or failure, it logs details, including whether the continuation is still active. It then
 * resumes that continuation through WebWallpaperHelper.resumeSwitch, passing null on success and
 * the failure message on failure.
 */
package com.aldetro.interactive.main.web;

import pendant.PendantCallback;
import app.intent.UrlJumpHandler;
import kotlinx.coroutines.CancellableContinuation;
import kotlin.Result;
import kotlin.ResultKt;

public final class SwitchPendantCallback implements PendantCallback {
    public final boolean isEnabled;
    public final CancellableContinuation continuation;
    /**
     * mode and isEnabled are used only in the success log line.
     */
    public final int mode;

    public SwitchPendantCallback(int i, boolean z, CancellableContinuation cont) {
        mode = i;
        isEnabled = z;
        continuation = cont;
    }

    @Override
    public final void onSuccess() {
        CancellableContinuation cont = continuation;
        StringBuilder sb = new StringBuilder();
        sb.append("switchPendant success   ");
        sb.append(mode);
        sb.append(' ');
        sb.append(isEnabled);
        sb.append(' ');
        // Activity is read once for the log and again before resuming, so the logged value can
        // differ from the one the guard sees.
        boolean w = cont.isActive();
        sb.append(w);
        UrlJumpHandler.logMessage("WebRoleSettingHelper", sb.toString());
        // Resume only while the waiting coroutine is still active.
        if (cont.isActive()) {
            WebWallpaperHelper.resumeSwitch(cont, null);
        }
    }

    @Override
    public final String callKey() {
        return "";
    }

    @Override
    public final boolean callOnce() {
        // Returns false, so this callback does not declare itself a call-once callback.
        return false;
    }

    @Override
    public final void onFailure(String str) {
        CancellableContinuation cont = continuation;
        StringBuilder sb = new StringBuilder();
        sb.append("switchPendant failed: ");
        sb.append(str);
        sb.append(' ');
        boolean w = cont.isActive();
        sb.append(w);
        UrlJumpHandler.logMessage("WebRoleSettingHelper", sb.toString());
        // Same guard as onSuccess: a continuation that is cancelled or already resumed is left
        // alone, so a late failure is dropped.
        if (cont.isActive()) {
            // The failure message is passed on to resumeSwitch.
            WebWallpaperHelper.resumeSwitch(cont, str);
        }
    }
}
