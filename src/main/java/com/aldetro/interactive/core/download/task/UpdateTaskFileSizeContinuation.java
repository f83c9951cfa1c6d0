package com.aldetro.interactive.core.download.task;

import ve.c_2;
import ve.e_2;

@e_2(c = "com.aldetro.interactive.core.download.task.DownloadTaskExecutor", f = "DownloadTaskExecutor.kt", l = 346, m = "updateTaskFileSize")
public final class UpdateTaskFileSizeContinuation extends c_2 {
    Object L$0;
    long J$0;
    int label;
    Object result;
    final DownloadTaskExecutor this$0;

    public UpdateTaskFileSizeContinuation(DownloadTaskExecutor downloadTaskExecutor, c_2 continuationImpl) {
        super(continuationImpl);
        this.this$0 = downloadTaskExecutor;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // This re-enters updateFileSize with null and 0L. The flag set above is what separates
        // this resume from a fresh call with those values.
        return this.this$0.updateFileSize(null, 0L, this);
    }
}
