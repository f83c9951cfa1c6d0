/*
 * Resume frame for DownloadManager.startTask: invokeSuspend stores the delivered value, flags
 * label through its sign bit and calls startTask on the same manager with null and itself.
 */
package com.aldetro.interactive.core.download;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.aldetro.interactive.core.download.DownloadManager", f = "DownloadManager.kt", l = {183, 190}, m = "startTask")
public final class StartTaskContinuation extends ContinuationImpl {

    Object savedRef0;

    Object savedRef1;

    int label;
    Object result;

    final DownloadManager downloadManager;

    public StartTaskContinuation(DownloadManager downloadManager, ContinuationImpl $completion) {
        super($completion);
        this.downloadManager = downloadManager;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        this.label |= Integer.MIN_VALUE;
        // Only this frame, not the null first argument, brings anything into the resumed call.
        return this.downloadManager.startTask(null, this);
    }
}
