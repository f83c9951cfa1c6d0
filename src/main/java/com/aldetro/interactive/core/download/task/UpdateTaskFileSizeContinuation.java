/*
 * Preserves the suspended state of DownloadTaskExecutor.updateFileSize in one object slot and one
 * long slot, together with its resume label, its result and the executor.
 */
package com.aldetro.interactive.core.download.task;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.aldetro.interactive.core.download.task.DownloadTaskExecutor", f = "DownloadTaskExecutor.kt", l = 346, m = "updateTaskFileSize")
public final class UpdateTaskFileSizeContinuation extends ContinuationImpl {
    Object L$0;
    long J$0;
    int label;
    Object result;
    final DownloadTaskExecutor this$0;

    public UpdateTaskFileSizeContinuation(DownloadTaskExecutor downloadTaskExecutor, Continuation continuationImpl) {
        super(continuationImpl);
        this.this$0 = downloadTaskExecutor;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // With the sign bit set, updateFileSize treats the call as a resume and reuses this object
        // instead of creating a new one.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.updateFileSize(null, 0L, this);
    }
}
