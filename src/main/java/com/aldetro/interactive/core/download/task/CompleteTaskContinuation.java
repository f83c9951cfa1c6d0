/*
 * Keeps the suspended state of DownloadTaskExecutor.completeTask across its suspension points in
 * two saved object slots, with its label, its last result and the executor it belongs to.
 */
package com.aldetro.interactive.core.download.task;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.aldetro.interactive.core.download.task.DownloadTaskExecutor", f = "DownloadTaskExecutor.kt", l = {278, 289}, m = "completeTask")
public final class CompleteTaskContinuation extends ContinuationImpl {
    Object L$0;
    Object L$1;
    int label;
    Object result;
    final DownloadTaskExecutor this$0;

    public CompleteTaskContinuation(DownloadTaskExecutor downloadTaskExecutor, Continuation continuationImpl) {
        super(continuationImpl);
        this.this$0 = downloadTaskExecutor;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Flagging the sign bit tells completeTask it is being resumed through this object and
        // should not build a new state holder.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.completeTask(null, this);
    }
}
