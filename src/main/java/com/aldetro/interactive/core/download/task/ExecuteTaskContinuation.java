package com.aldetro.interactive.core.download.task;

import java.io.IOException;

import ve.c_2;
import ve.e_2;

@e_2(c = "com.aldetro.interactive.core.download.task.DownloadTaskExecutor", f = "DownloadTaskExecutor.kt", l = {69, 75, 82, 86}, m = "executeTask")
public final class ExecuteTaskContinuation extends c_2 {
    Object L$0;
    Object L$1;
    long J$0;
    boolean Z$0;
    int label;
    Object result;
    final DownloadTaskExecutor this$0;

    public ExecuteTaskContinuation(DownloadTaskExecutor downloadTaskExecutor, c_2 continuationImpl) {
        super(continuationImpl);
        this.this$0 = downloadTaskExecutor;
    }

    @Override
    public final Object invokeSuspend(Object obj) throws IOException {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.executeTask(null, this);
    }
}
