/*
 * Continuation for UpdateAppRepo.checkAppUpdate. It records the resumed value and re-enters the
 * static checkAppUpdate with the owning repo and itself.
 */
package com.aldetro.interactive.main.repo;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.aldetro.interactive.main.repo.UpdateAppRepo", f = "UpdateAppRepo.kt", l = {147}, m = "checkAppUpdate")
public final class CheckAppUpdateContinuation extends ContinuationImpl {
    int label;
    Object result;
    final UpdateAppRepo owner;

    public CheckAppUpdateContinuation(UpdateAppRepo updateAppRepo, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.owner = updateAppRepo;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Marking the label's top bit tells the re-entered function that it is resuming this
        // object.
        this.label |= Integer.MIN_VALUE;
        return UpdateAppRepo.checkAppUpdate(this.owner, this);
    }
}
