/*
 * Carries the suspended state of the executor's two-argument updateStatus in two saved object
 * slots, along with the resume label, the last resumed result and the executor to call back into.
 */
package com.aldetro.interactive.core.download.task;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.aldetro.interactive.core.download.task.DownloadTaskExecutor", f = "DownloadTaskExecutor.kt", l = 368, m = "updateTaskStatus")
public final class UpdateTaskStatusExecutorContinuation extends ContinuationImpl {
    Object L$0;
    Object L$1;
    int label;
    Object result;
    final DownloadTaskExecutor this$0;

    public UpdateTaskStatusExecutorContinuation(DownloadTaskExecutor downloadTaskExecutor, Continuation continuationImpl) {
        super(continuationImpl);
        this.this$0 = downloadTaskExecutor;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Flagging the sign bit of label tells updateStatus that this is a resumption through its
        // existing state holder.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.updateStatus(null, null, this);
    }
}
