/*
 * Continuation for HttpManager.authToken. When resumed, it records the incoming value and
 * re-enters the static reauthAndProceed, passing itself as the continuation.
 */
package com.aldetro.interactive.http;

import coroutines.ContinuationImpl;
import coroutines.DebugMetadata;

@DebugMetadata(c = "com.aldetro.interactive.http.HttpManager", f = "HttpManager.kt", l = {192}, m = "authToken")
public final class AuthTokenContinuation extends ContinuationImpl {
    Object savedFirst;
    Object savedSecond;
    int label;
    Object result;
    final HttpManager httpManager;

    public AuthTokenContinuation(HttpManager httpManager, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.httpManager = httpManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // The two null arguments stand in for the ordinary parameters; the static helper receives
        // the owning HttpManager explicitly.
        return HttpManager.reauthAndProceed(httpManager, null, null, this);
    }
}
