/*
 * Suspension frame for DownloadManager.handleTaskProgress: each resume stores the value delivered
 * to it, marks label and re-enters the static method with the owning manager and itself.
 */
package com.aldetro.interactive.core.download;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.aldetro.interactive.core.download.DownloadManager", f = "DownloadManager.kt", l = {102, 106, 114, 120}, m = "handleTaskProgress")

public final class HandleTaskProgressContinuation extends ContinuationImpl {

    Object savedRef0;

    int label;
    Object result;

    final DownloadManager downloadManager;

    public HandleTaskProgressContinuation(DownloadManager downloadManager, Continuation<? super HandleTaskProgressContinuation> $completion) {
        super((Continuation) $completion);
        this.downloadManager = downloadManager;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        this.label |= Integer.MIN_VALUE;
        // The manager goes in as an explicit first argument since the method is static; the second
        // slot is null, so only the manager and this frame reach the resumed call.
        return DownloadManager.handleTaskProgress(this.downloadManager, null, this);
    }
}
