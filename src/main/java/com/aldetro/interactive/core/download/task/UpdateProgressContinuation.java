package com.aldetro.interactive.core.download.task;

import ve.c_2;
import ve.e_2;

@e_2(c = "com.aldetro.interactive.core.download.task.DownloadTaskExecutor", f = "DownloadTaskExecutor.kt", l = {269, 271}, m = "updateProgress")
public final class UpdateProgressContinuation extends c_2 {
    Object L$0;
    long J$0;
    int label;
    Object result;
    final DownloadTaskExecutor this$0;

    public UpdateProgressContinuation(DownloadTaskExecutor downloadTaskExecutor, c_2 continuationImpl) {
        super(continuationImpl);
        this.this$0 = downloadTaskExecutor;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // This re-enters emitProgress, not updateProgress, with three 0L values. The resume rests
        // on L$0 and J$0, not on these arguments.
        return this.this$0.emitProgress(null, 0L, 0L, 0L, this);
    }
}
