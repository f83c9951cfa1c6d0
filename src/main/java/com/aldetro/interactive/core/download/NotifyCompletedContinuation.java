/*
 * Resume frame for DownloadManager.notifyCompleted; invokeSuspend saves the incoming value, sets
 * label's sign bit and calls back into notifyCompleted with null and this frame.
 */
package com.aldetro.interactive.core.download;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.aldetro.interactive.core.download.DownloadManager", f = "DownloadManager.kt", l = 440, m = "notifyCompleted")


public final class NotifyCompletedContinuation extends ContinuationImpl {

    Object savedRef0;

    int label;
    Object result;

    final DownloadManager downloadManager;

    public NotifyCompletedContinuation(DownloadManager downloadManager, ContinuationImpl $completion) {
        super($completion);
        this.downloadManager = downloadManager;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        // Integer.MIN_VALUE touches only the top bit: a label of 0 becomes -2147483648.
        this.label |= Integer.MIN_VALUE;
        return this.downloadManager.notifyCompleted(null, this);
    }
}
