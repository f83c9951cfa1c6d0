package com.aldetro.interactive.core.download.repository;

import ve.c_2;
import ve.e_2;

@e_2(c = "com.aldetro.interactive.core.download.repository.TaskRepository", f = "TaskRepository.kt", l = {230}, m = "deleteTaskById")
public final class DeleteTaskByIdContinuation extends c_2 {
    Object L$0;
    Object L$1;
    int label;
    Object result;
    final TaskRepository this$0;

    public DeleteTaskByIdContinuation(TaskRepository taskRepository, c_2 continuationImpl) {
        super(continuationImpl);
        this.this$0 = taskRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Flags this object as resumed so deleteTask reuses it rather than starting fresh; the
        // result stored above is what it reads back.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.deleteTask(null, this);
    }
}
