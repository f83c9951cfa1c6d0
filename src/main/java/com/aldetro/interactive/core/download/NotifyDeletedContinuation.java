/*
 * Resume frame for DownloadManager.notifyDeleted: each resume keeps the incoming value in result,
 * sets the top bit of label and calls notifyDeleted again with null and this frame.
 */
package com.aldetro.interactive.core.download;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.aldetro.interactive.core.download.DownloadManager", f = "DownloadManager.kt", l = 465, m = "notifyDeleted")


public final class NotifyDeletedContinuation extends ContinuationImpl {

    Object savedRef0;

    int label;
    Object result;

    /**
     * Set once from the constructor, so every resume goes to the manager given there.
     */
    final DownloadManager downloadManager;

    public NotifyDeletedContinuation(DownloadManager downloadManager, ContinuationImpl $completion) {
        super($completion);
        this.downloadManager = downloadManager;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        this.label |= Integer.MIN_VALUE;
        return this.downloadManager.notifyDeleted(null, this);
    }
}
