/*
 * Holds the suspended state of the executor's own updateProgress, with one saved object slot and
 * one saved long slot, the resume label, the resumed result and the executor.
 */
package com.aldetro.interactive.core.download.task;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.aldetro.interactive.core.download.task.DownloadTaskExecutor", f = "DownloadTaskExecutor.kt", l = 357, m = "updateTaskProgress")
public final class UpdateTaskProgressContinuation extends ContinuationImpl {
    Object L$0;
    long J$0;
    int label;
    Object result;
    final DownloadTaskExecutor this$0;

    public UpdateTaskProgressContinuation(DownloadTaskExecutor downloadTaskExecutor, Continuation continuationImpl) {
        super(continuationImpl);
        this.this$0 = downloadTaskExecutor;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit on label marks this as a resume, and updateProgress is re-entered with this
        // object as its continuation.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.updateProgress(null, 0L, this);
    }
}
