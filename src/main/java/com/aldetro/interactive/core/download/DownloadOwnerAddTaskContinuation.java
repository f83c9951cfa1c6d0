/*
 * Suspension frame whose invokeSuspend saves the resumed value, flags label with the sign bit and
 * re-enters lookupPath on its DownloadManagerAccess, passing four nulls and itself.
 */
package com.aldetro.interactive.core.download;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.aldetro.interactive.core.download.DownloadOwner", f = "DownloadOwner.kt", l = 60, m = "addTask")

public final class DownloadOwnerAddTaskContinuation extends ContinuationImpl {

    int label;

    /**
     * Final and set once in the constructor, so every resumption reaches the same access object.
     */
    final DownloadManagerAccess access;
    Object result;

    public DownloadOwnerAddTaskContinuation(DownloadManagerAccess owner, Continuation<? super DownloadOwnerAddTaskContinuation> $completion) {
        super((Continuation) $completion);
        this.access = owner;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        this.label |= Integer.MIN_VALUE;
        return this.access.lookupPath(null, null, null, null, this);
    }
}
