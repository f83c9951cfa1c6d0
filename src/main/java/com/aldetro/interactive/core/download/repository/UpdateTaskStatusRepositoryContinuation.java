/*
 * Holds the suspended state of TaskRepository.updateStatus in three object slots and one long
 * slot, plus the resume label, the resumed result and the repository.
 */
package com.aldetro.interactive.core.download.repository;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.aldetro.interactive.core.download.repository.TaskRepository", f = "TaskRepository.kt", l = {230}, m = "updateTaskStatus")
public final class UpdateTaskStatusRepositoryContinuation extends ContinuationImpl {
    Object L$0;
    Object L$1;
    Object L$2;
    long J$0;
    int label;
    Object result;
    final TaskRepository this$0;

    public UpdateTaskStatusRepositoryContinuation(TaskRepository taskRepository, Continuation continuationImpl) {
        super(continuationImpl);
        this.this$0 = taskRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks re-entry, and updateStatus is called again with this continuation so
        // it can pick up its saved slots.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.updateStatus(null, null, 0L, this);
    }
}
