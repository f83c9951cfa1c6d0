/*
 * Stores the suspended state of DownloadTaskExecutor.emitProgress: one saved object slot and one
 * long slot, plus the label, the result and the executor.
 */
package com.aldetro.interactive.core.download.task;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.aldetro.interactive.core.download.task.DownloadTaskExecutor", f = "DownloadTaskExecutor.kt", l = {269, 271}, m = "updateProgress")
public final class UpdateProgressContinuation extends ContinuationImpl {
    Object L$0;
    long J$0;
    int label;
    Object result;
    final DownloadTaskExecutor this$0;

    public UpdateProgressContinuation(DownloadTaskExecutor downloadTaskExecutor, Continuation continuationImpl) {
        super(continuationImpl);
        this.this$0 = downloadTaskExecutor;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Marking the sign bit lets emitProgress recognise this object on re-entry and continue
        // from its saved label.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.emitProgress(null, 0L, 0L, 0L, this);
    }
}
