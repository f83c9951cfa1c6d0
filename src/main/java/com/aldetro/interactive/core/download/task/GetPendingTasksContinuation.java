/*
 * Holds the suspended state of DownloadTaskScheduler.selectTasks, whose only saved value is one
 * int slot, alongside its resume label, its result and the scheduler.
 */
package com.aldetro.interactive.core.download.task;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.aldetro.interactive.core.download.task.DownloadTaskScheduler", f = "DownloadTaskScheduler.kt", l = {87}, m = "getPendingTasks")
public final class GetPendingTasksContinuation extends ContinuationImpl {
    int I$0;
    int label;
    Object result;
    final DownloadTaskScheduler this$0;

    public GetPendingTasksContinuation(DownloadTaskScheduler downloadTaskScheduler, Continuation continuationImpl) {
        super(continuationImpl);
        this.this$0 = downloadTaskScheduler;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The high bit of label marks this as a resume so selectTasks continues from its saved
        // point with the saved int.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.selectTasks(0, this);
    }
}
