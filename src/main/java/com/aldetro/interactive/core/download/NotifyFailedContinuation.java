/*
 * Resume frame for the static DownloadManager.notifyFailed: on resume it saves the value, marks
 * label and calls notifyFailed with its manager, two nulls and itself.
 */
package com.aldetro.interactive.core.download;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.aldetro.interactive.core.download.DownloadManager", f = "DownloadManager.kt", l = 451, m = "notifyFailed")


public final class NotifyFailedContinuation extends ContinuationImpl {

    Object savedRef0;

    int label;
    Object result;

    final DownloadManager downloadManager;

    /**
     * The typed completion is cast to a raw Continuation for the ContinuationImpl constructor; the
     * frame it names resumes after this one finishes.
     */
    public NotifyFailedContinuation(DownloadManager downloadManager, Continuation<? super NotifyFailedContinuation> $completion) {
        super((Continuation) $completion);
        this.downloadManager = downloadManager;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        this.label |= Integer.MIN_VALUE;
        return DownloadManager.notifyFailed(this.downloadManager, null, null, this);
    }
}
