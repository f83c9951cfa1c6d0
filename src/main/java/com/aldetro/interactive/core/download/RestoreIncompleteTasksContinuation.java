/*
 * Resume frame for the static DownloadManager.restoreIncompleteTasks, which takes only the manager
 * and a continuation; invokeSuspend stores the resumed value, marks label and passes the manager
 * and itself.
 */
package com.aldetro.interactive.core.download;

@kotlin.coroutines.jvm.internal.DebugMetadata(c = "com.aldetro.interactive.core.download.DownloadManager", f = "DownloadManager.kt", l = {400, 406}, m = "restoreIncompleteTasks")

public final class RestoreIncompleteTasksContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {

    // savedRef0 and savedRef1 are not read or written here; they live as long as the frame does.
    Object savedRef0;

    Object savedRef1;

    int label;
    Object result;

    final DownloadManager downloadManager;

    public RestoreIncompleteTasksContinuation(DownloadManager downloadManager, kotlin.coroutines.jvm.internal.ContinuationImpl $completion) {
        super($completion);
        this.downloadManager = downloadManager;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        this.label |= Integer.MIN_VALUE;
        return DownloadManager.restoreIncompleteTasks(this.downloadManager, this);
    }
}
