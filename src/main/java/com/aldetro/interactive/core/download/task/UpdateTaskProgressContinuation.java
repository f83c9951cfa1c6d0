package com.aldetro.interactive.core.download.task;

import ve.c_2;
import ve.e_2;

@e_2(c = "com.aldetro.interactive.core.download.task.DownloadTaskExecutor", f = "DownloadTaskExecutor.kt", l = 357, m = "updateTaskProgress")
public final class UpdateTaskProgressContinuation extends c_2 {
    Object L$0;
    long J$0;
    int label;
    Object result;
    final DownloadTaskExecutor this$0;

    public UpdateTaskProgressContinuation(DownloadTaskExecutor downloadTaskExecutor, c_2 continuationImpl) {
        super(continuationImpl);
        this.this$0 = downloadTaskExecutor;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // This calls updateProgress, which UpdateProgressContinuation does not call; that class
        // re-enters emitProgress. Keep the two apart when renaming.
        return this.this$0.updateProgress(null, 0L, this);
    }
}
