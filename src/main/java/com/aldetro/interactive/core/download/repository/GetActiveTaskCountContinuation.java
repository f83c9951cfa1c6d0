/*
 * Keeps the suspended state of TaskRepository.countDownloading across a suspension: one saved
 * object slot, the resume label, the delivered result and the owning repository.
 */
package com.aldetro.interactive.core.download.repository;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.aldetro.interactive.core.download.repository.TaskRepository", f = "TaskRepository.kt", l = {230}, m = "getActiveTaskCount")
public final class GetActiveTaskCountContinuation extends ContinuationImpl {
    Object L$0;
    int label;
    Object result;
    final TaskRepository this$0;

    public GetActiveTaskCountContinuation(TaskRepository taskRepository, Continuation continuationImpl) {
        super(continuationImpl);
        this.this$0 = taskRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // The re-entered call gets this object back, which is how it finds the label and saved
        // slot it left behind.
        return this.this$0.countDownloading(this);
    }
}
