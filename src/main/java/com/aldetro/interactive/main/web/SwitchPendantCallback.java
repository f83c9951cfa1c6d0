package com.aldetro.interactive.main.web;

import callback.PendantCallback;
import app.intent.UrlJumpHandler;
import kotlinx.coroutines.i_2;
import qe.Result;
import qe.ResultKt;

/**
 * In this class, mode and isEnabled are only written to the log.
 */
public final class SwitchPendantCallback implements PendantCallback {
    public final boolean isEnabled;
    public final i_2 continuation;
    public final int mode;

    public SwitchPendantCallback(int i, boolean z, i_2 cont) {
        mode = i;
        isEnabled = z;
        continuation = cont;
    }

    @Override
    public final void onSuccess() {
        i_2 cont = continuation;
        StringBuilder sb = new StringBuilder();
        sb.append("switchPendant success   ");
        sb.append(mode);
        sb.append(' ');
        sb.append(isEnabled);
        sb.append(' ');
        // w() is read separately for the log and for the guard, so the two readings can differ.
        boolean w = cont.w();
        sb.append(w);
        UrlJumpHandler.logMessage("WebRoleSettingHelper", sb.toString());
        // Resume only while the waiting coroutine is still active.
        if (cont.w()) {
            // Success always resumes with TRUE, regardless of mode or isEnabled.
            cont.resumeWith(new Result<>(Boolean.TRUE));
        }
    }

    @Override
    public final String callKey() {
        return "";
    }

    @Override
    public final boolean callOnce() {
        return false;
    }

    @Override
    public final void onFailure(String str) {
        i_2 cont = continuation;
        StringBuilder sb = new StringBuilder();
        sb.append("switchPendant failed: ");
        sb.append(str);
        sb.append(' ');
        boolean w = cont.w();
        sb.append(w);
        UrlJumpHandler.logMessage("WebRoleSettingHelper", sb.toString());
        if (cont.w()) {
            // The message becomes a Throwable, so the waiting caller gets an exception rather than
            // a value.
            cont.resumeWith(new Result<>(ResultKt.createFailure(new Throwable(str))));
        }
    }
}
