/*
 * Suspension state for AuthRepo.authorize, whose metadata lists two suspension points. The two
 * spilled fields keep values across those points. invokeSuspend stores the delivered result, then
 * calls authorize again with a null first argument and this object as the continuation.
 */
package com.aldetro.interactive.account.repo;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.aldetro.interactive.account.repo.AccountRepo", f = "AccountRepo.kt", l = {47, 58}, m = "authAccount")
public final class AuthAccountContinuation extends ContinuationImpl {
    Object spilledValue0;
    Object spilledValue1;
    Object result;
    int label;
    final AuthRepo repo;

    public AuthAccountContinuation(AuthRepo AuthRepo, ContinuationImpl continuation) {
        super(continuation);
        this.repo = AuthRepo;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // the sign bit marks this call as a resumption of the suspended method
        this.label |= Integer.MIN_VALUE;
        return this.repo.authorize(null, this);
    }
}
