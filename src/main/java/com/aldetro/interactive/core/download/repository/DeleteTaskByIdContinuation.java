/*
 * Holds the suspended state of TaskRepository.deleteTask: two saved object slots, the resume
 * label, the last resumed result and the repository to call back into.
 */
package com.aldetro.interactive.core.download.repository;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.aldetro.interactive.core.download.repository.TaskRepository", f = "TaskRepository.kt", l = {230}, m = "deleteTaskById")
public final class DeleteTaskByIdContinuation extends ContinuationImpl {
    Object L$0;
    Object L$1;
    int label;
    Object result;
    final TaskRepository this$0;

    public DeleteTaskByIdContinuation(TaskRepository taskRepository, Continuation continuationImpl) {
        super(continuationImpl);
        this.this$0 = taskRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit of label marks this object as a resumed continuation, not a fresh
        // call, before deleteTask is re-entered with it.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.deleteTask(null, this);
    }
}
