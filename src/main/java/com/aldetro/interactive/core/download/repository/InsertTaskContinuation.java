/*
 * Stores the suspended state of TaskRepository.insertTask: two saved object slots, the resume
 * label, the resumed result and the repository whose insertTask is called again.
 */
package com.aldetro.interactive.core.download.repository;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.aldetro.interactive.core.download.repository.TaskRepository", f = "TaskRepository.kt", l = {230}, m = "insertTask")
public final class InsertTaskContinuation extends ContinuationImpl {
    Object L$0;
    Object L$1;
    int label;
    Object result;
    final TaskRepository this$0;

    // The parent continuation given to super is where insertTask's final value is delivered once
    // it completes.
    public InsertTaskContinuation(TaskRepository taskRepository, Continuation continuationImpl) {
        super(continuationImpl);
        this.this$0 = taskRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.insertTask(null, this);
    }
}
