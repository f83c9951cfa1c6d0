package com.aldetro.interactive.core.download.task;

import ve.c_2;
import ve.e_2;

@e_2(c = "com.aldetro.interactive.core.download.task.DownloadTaskScheduler", f = "DownloadTaskScheduler.kt", l = {87}, m = "getPendingTasks")
public final class GetPendingTasksContinuation extends c_2 {
    int I$0;
    int label;
    Object result;
    final DownloadTaskScheduler this$0;

    public GetPendingTasksContinuation(DownloadTaskScheduler downloadTaskScheduler, c_2 continuationImpl) {
        super(continuationImpl);
        this.this$0 = downloadTaskScheduler;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // This re-enters selectTasks with 0. The int kept in I$0 carries across suspension, so the
        // resume rests on it, not on this 0.
        return this.this$0.selectTasks(0, this);
    }
}
