/*
 * Continuation for the suspending fetchServerConfig call on ServerConfigRepository. It also holds
 * the int and object fields that the method keeps across its two suspension points. When resumed,
 * it stores the result, flags itself with the top bit, and calls the static method again with
 * itself.
 */
package com.aldetro.interactive.resource;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import qe.h_2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

/* compiled from: ResourceDataStore.kt */
@DebugMetadata(c = "com.aldetro.interactive.resource.ResourceDataStore", f = "ResourceDataStore.kt", l = {50, 51}, m = "performRequest-0E7RQCE")
public final class PerformRequestContinuation extends ContinuationImpl {
    int I$0;
    Object L$0;
    Object L$1;
    int label;
    Object result;
    final ServerConfigRepository repository;

    public PerformRequestContinuation(ServerConfigRepository serverConfigRepository, Continuation continuation) {
        super(continuation);
        this.repository = serverConfigRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The top bit marks a re-entry with this continuation, so the method resumes at its stored
        // label instead of starting over.
        this.label |= Integer.MIN_VALUE;
        Object fetchServerConfig = ServerConfigRepository.fetchServerConfig(this.repository, 0, null, this);
        // While the call is still suspended, that marker goes back up unchanged. A finished value
        // is wrapped in h_2.
        if (fetchServerConfig == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return fetchServerConfig;
        }
        return new h_2<>(fetchServerConfig);
    }
}
