/*
 * Continuation for the suspending ServerConfigRepository.tryGetRoleConfigFromLocal, with one extra
 * int field kept by the method across its suspension. When resumed, it saves the result, sets the
 * top bit of label, and calls the method again with itself.
 */
package com.aldetro.interactive.resource;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import qe.h_2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

/* compiled from: ResourceDataStore.kt */
@DebugMetadata(c = "com.aldetro.interactive.resource.ResourceDataStore", f = "ResourceDataStore.kt", l = {78}, m = "tryGetRoleConfigFromLocal-gIAlu-s")
public final class TryGetRoleConfigFromLocalContinuation extends ContinuationImpl {
    int I$0;
    int label;
    Object result;
    final ServerConfigRepository repository;

    public TryGetRoleConfigFromLocalContinuation(ServerConfigRepository serverConfigRepository, Continuation continuation) {
        super(continuation);
        this.repository = serverConfigRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The flag set here is how the method tells a resumption apart from a new call that merely
        // passes a continuation.
        this.label |= Integer.MIN_VALUE;
        Object roleConfig = this.repository.tryGetRoleConfigFromLocal(0, this);
        // The suspension marker goes back unchanged to keep the caller suspended. A completed
        // value is wrapped in h_2.
        if (roleConfig == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return roleConfig;
        }
        return new h_2<>(roleConfig);
    }
}
