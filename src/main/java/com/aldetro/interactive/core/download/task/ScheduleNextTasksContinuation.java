/*
 * Keeps the suspended state of the scheduler's task-starting routine, which is resumed through the
 * static DownloadTaskScheduler.startTasks, in three saved object slots.
 */
package com.aldetro.interactive.core.download.task;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.aldetro.interactive.core.download.task.DownloadTaskScheduler", f = "DownloadTaskScheduler.kt", l = {54, 61, 65, 66, 67, 69, 72, 74}, m = "scheduleNextTasks")
public final class ScheduleNextTasksContinuation extends ContinuationImpl {
    Object L$0;
    Object L$1;
    Object L$2;
    int label;
    Object result;
    final DownloadTaskScheduler this$0;

    public ScheduleNextTasksContinuation(DownloadTaskScheduler downloadTaskScheduler, Continuation continuationImpl) {
        super(continuationImpl);
        this.this$0 = downloadTaskScheduler;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // startTasks is static, so the scheduler is handed over explicitly; setting the sign bit
        // on label flags this call as a resume rather than a fresh start.
        this.label |= Integer.MIN_VALUE;
        return DownloadTaskScheduler.startTasks(this.this$0, this);
    }
}
