/*
 * Continuation for the suspending ServerConfigRepository.getDecorationPackIds. When resumed, it
 * records the result, marks itself as resuming, and calls the method again with itself, so the
 * method continues from its saved label.
 */
package com.aldetro.interactive.resource;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import qe.h_2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

/* compiled from: ResourceDataStore.kt */
@DebugMetadata(c = "com.aldetro.interactive.resource.ResourceDataStore", f = "ResourceDataStore.kt", l = {59}, m = "getDecorationPackIds-gIAlu-s")
public final class DecorationPackIdsContinuation extends ContinuationImpl {
    int label;
    Object result;
    final ServerConfigRepository repository;

    public DecorationPackIdsContinuation(ServerConfigRepository serverConfigRepository, Continuation continuation) {
        super(continuation);
        this.repository = serverConfigRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Under the Kotlin coroutine convention, setting the top bit tells the method it was
        // re-entered with this existing continuation rather than called fresh.
        this.label |= Integer.MIN_VALUE;
        Object decorationPackIds = this.repository.getDecorationPackIds(0, this);
        // COROUTINE_SUSPENDED is returned unchanged so the suspension propagates to the caller.
        // Any other value is wrapped in h_2.
        if (decorationPackIds == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return decorationPackIds;
        }
        return new h_2<>(decorationPackIds);
    }
}
