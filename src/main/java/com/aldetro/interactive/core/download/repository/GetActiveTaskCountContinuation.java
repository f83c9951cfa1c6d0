package com.aldetro.interactive.core.download.repository;

import ve.c_2;
import ve.e_2;

@e_2(c = "com.aldetro.interactive.core.download.repository.TaskRepository", f = "TaskRepository.kt", l = {230}, m = "getActiveTaskCount")
public final class GetActiveTaskCountContinuation extends c_2 {
    Object L$0;
    int label;
    Object result;
    final TaskRepository this$0;

    public GetActiveTaskCountContinuation(TaskRepository taskRepository, c_2 continuationImpl) {
        super(continuationImpl);
        this.this$0 = taskRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit tells countDownloading this is a resume, not a new call. Without it the
        // call would be treated as new.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.countDownloading(this);
    }
}
