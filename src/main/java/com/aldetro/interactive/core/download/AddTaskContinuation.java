/*
 * Suspension frame for DownloadManager.addTask: on each resume it keeps the delivered value in
 * result, sets label's sign bit and calls addTask again with itself; the int, long and Object
 * fields ride along in the frame but are not read or written here.
 */
package com.aldetro.interactive.core.download;

import kotlin.coroutines.Continuation;

@kotlin.coroutines.jvm.internal.DebugMetadata(c = "com.aldetro.interactive.core.download.DownloadManager", f = "DownloadManager.kt", l = {150, 168, 172, 173}, m = "addTask")
public final class AddTaskContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {

    int savedInt;

    long savedLong;
    Object L$0;
    Object L$1;
    Object L$2;
    Object L$3;

    Object savedRef4;

    Object savedRef5;

    int label;
    Object result;

    final DownloadManager downloadManager;

    public AddTaskContinuation(DownloadManager downloadManager, Continuation<? super AddTaskContinuation> $completion) {
        super((Continuation) $completion);
        this.downloadManager = downloadManager;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        this.label |= Integer.MIN_VALUE;
        return this.downloadManager.addTask(null, null, null, null, this);
    }
}
