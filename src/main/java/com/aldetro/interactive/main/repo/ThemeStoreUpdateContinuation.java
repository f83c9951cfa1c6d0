/*
 * Continuation for UpdateAppRepo.getUpdateAppDataFromThemeStore. When resumed, it stores the
 * result and re-enters queryUpdate, with null in place of the ordinary argument.
 */
package com.aldetro.interactive.main.repo;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.aldetro.interactive.main.repo.UpdateAppRepo", f = "UpdateAppRepo.kt", l = {159}, m = "getUpdateAppDataFromThemeStore")
public final class ThemeStoreUpdateContinuation extends ContinuationImpl {
    // savedValue is not read or written in this class.
    Object savedValue;
    int label;
    Object result;
    final UpdateAppRepo owner;

    public ThemeStoreUpdateContinuation(UpdateAppRepo updateAppRepo, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.owner = updateAppRepo;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.queryUpdate(null, this);
    }
}
