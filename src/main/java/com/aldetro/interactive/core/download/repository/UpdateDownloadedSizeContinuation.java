/*
 * Preserves the suspended state of TaskRepository.updateDownloadedSize, with two object slots and
 * two long slots so that both numeric values survive the suspension.
 */
package com.aldetro.interactive.core.download.repository;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.aldetro.interactive.core.download.repository.TaskRepository", f = "TaskRepository.kt", l = {230}, m = "updateDownloadedSize")
public final class UpdateDownloadedSizeContinuation extends ContinuationImpl {
    Object L$0;
    Object L$1;
    long J$0;
    long J$1;
    int label;
    Object result;
    final TaskRepository this$0;

    public UpdateDownloadedSizeContinuation(TaskRepository taskRepository, Continuation continuationImpl) {
        super(continuationImpl);
        this.this$0 = taskRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // OR-ing in Integer.MIN_VALUE flags this as a resume; the lower bits of label still hold
        // the point to continue from.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.updateDownloadedSize(null, 0L, 0L, this);
    }
}
