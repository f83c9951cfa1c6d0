/*
 * Carries the suspended state of TaskRepository.getTask between resumptions in two saved object
 * slots, along with its label, its last result and the repository that owns it.
 */
package com.aldetro.interactive.core.download.repository;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.aldetro.interactive.core.download.repository.TaskRepository", f = "TaskRepository.kt", l = {230}, m = "getTaskById")
public final class GetTaskByIdContinuation extends ContinuationImpl {
    Object L$0;
    Object L$1;
    int label;
    Object result;
    final TaskRepository this$0;

    public GetTaskByIdContinuation(TaskRepository taskRepository, Continuation continuationImpl) {
        super(continuationImpl);
        this.this$0 = taskRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The high bit of label flags re-entry so getTask resumes at its saved point instead of
        // starting over.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.getTask(null, this);
    }
}
