/*
 * Continuation for UpdateAppRepo.shareApkToThemeStore, which suspends at two points. It re-enters
 * the function with null placeholder arguments. A finished outcome is wrapped in a Result so that
 * callers up the chain receive that type.
 */
package com.aldetro.interactive.main.repo;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.Result;

@DebugMetadata(c = "com.aldetro.interactive.main.repo.UpdateAppRepo", f = "UpdateAppRepo.kt", l = {306, 309}, m = "shareApkToThemeStore-0E7RQCE")
public final class ShareApkToThemeStoreContinuation extends ContinuationImpl {
    Object savedFirst;
    Object savedSecond;
    Object savedThird;
    int label;
    Object result;
    final UpdateAppRepo owner;

    public ShareApkToThemeStoreContinuation(UpdateAppRepo updateAppRepo, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.owner = updateAppRepo;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        Object outcome = this.owner.shareApkToThemeStore(null, null, this);
        // The suspension marker must pass through unchanged so the coroutine machinery can
        // recognize it; wrapping it would hide the suspension.
        if (outcome == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return outcome;
        }
        return new Result<>(outcome);
    }
}
