/*
 * Resume frame for DownloadManager.notifyCancelled: it records the value it is resumed with, tags
 * label and calls notifyCancelled on the same manager with a null first argument and itself.
 */
package com.aldetro.interactive.core.download;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.aldetro.interactive.core.download.DownloadManager", f = "DownloadManager.kt", l = 458, m = "notifyCancelled")
public final class NotifyCancelledContinuation extends ContinuationImpl {

    Object savedRef0;

    int label;
    Object result;

    final DownloadManager downloadManager;

    public NotifyCancelledContinuation(DownloadManager downloadManager, ContinuationImpl $completion) {
        // The caller's frame becomes this one's completion, the frame that resumes once this one
        // finishes.
        super($completion);
        this.downloadManager = downloadManager;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        this.label |= Integer.MIN_VALUE;
        return this.downloadManager.notifyCancelled(null, this);
    }
}
