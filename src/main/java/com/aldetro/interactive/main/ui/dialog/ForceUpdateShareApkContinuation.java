/*
 * Continuation for ForceUpdateAppDialog.shareApk, which suspends at two points. Each time it is
 * resumed, it stores the value and re-enters the static processDownloadedFile with the owning
 * dialog and itself.
 */
package com.aldetro.interactive.main.ui.dialog;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.aldetro.interactive.main.ui.dialog.ForceUpdateAppDialog", f = "ForceUpdateAppDialog.kt", l = {197, 200}, m = "shareApk")
public final class ForceUpdateShareApkContinuation extends ContinuationImpl {
    int label;
    Object result;
    final ForceUpdateAppDialog owner;

    public ForceUpdateShareApkContinuation(ForceUpdateAppDialog forceUpdateAppDialog, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.owner = forceUpdateAppDialog;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The flagged label marks a resumption for the re-entered function.
        this.label |= Integer.MIN_VALUE;
        return ForceUpdateAppDialog.processDownloadedFile(this.owner, null, null, this);
    }
}
