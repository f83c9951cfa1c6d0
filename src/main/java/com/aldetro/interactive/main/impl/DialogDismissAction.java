/*
 * Function0 callback used for the multi-account login dialog. It hands a Boolean to the stored
 * continuation and clears the two dialog fields on DialogServiceImpl. Kind 0 produces FALSE and
 * also finishes other activities. Every other kind produces TRUE.
 */
package com.aldetro.interactive.main.impl;

import com.aldetro.interactive.utils.AppWatcher;

import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.n_2;

import kotlin.Unit;

public final class DialogDismissAction implements Function0 {
    public final DialogServiceImpl service;
    public final int kind;
    public final n_2 continuation;

    public DialogDismissAction(n_2 continuation, DialogServiceImpl dialogServiceImpl, int kind) {
        this.kind = kind;
        this.continuation = continuation;
        this.service = dialogServiceImpl;
    }

    @Override
    public final Object invoke() {
        // Any kind other than 0 falls into the TRUE branch.
        switch (this.kind) {
            case 0:
                Boolean bool = Boolean.FALSE;
                // The result is delivered before the service fields are cleared, so the receiving
                // code still sees them set.
                this.continuation.E(bool);
                // Clearing both references lets the service show this dialog again later.
                this.service.pendingDialogResult = null;
                this.service.dialogMultiAccountOneTimeLogin = null;
                AppWatcher.finishOtherActivities(null);
                return Unit.INSTANCE;
            default:
                Boolean bool2 = Boolean.TRUE;
                this.continuation.E(bool2);
                this.service.pendingDialogResult = null;
                this.service.dialogMultiAccountOneTimeLogin = null;
                return Unit.INSTANCE;
        }
    }
}
