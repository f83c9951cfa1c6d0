/*
 * Carries the suspended state of DownloadTaskExecutor.executeTask: two object slots, a long slot
 * and a boolean slot that survive each suspension, plus its label and result.
 */
package com.aldetro.interactive.core.download.task;

import java.io.IOException;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.aldetro.interactive.core.download.task.DownloadTaskExecutor", f = "DownloadTaskExecutor.kt", l = {69, 75, 82, 86}, m = "executeTask")
public final class ExecuteTaskContinuation extends ContinuationImpl {
    Object L$0;
    Object L$1;
    long J$0;
    boolean Z$0;
    int label;
    Object result;
    final DownloadTaskExecutor this$0;

    public ExecuteTaskContinuation(DownloadTaskExecutor downloadTaskExecutor, Continuation continuationImpl) {
        super(continuationImpl);
        this.this$0 = downloadTaskExecutor;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit distinguishes resuming this state from a new call to executeTask.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.executeTask(null, this);
    }
}
