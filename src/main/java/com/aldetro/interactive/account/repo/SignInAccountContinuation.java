/*
 * Suspension state for HeytapAccountRepo's sign-in account fetch. invokeSuspend records the
 * delivered result and calls refreshAccount again with this object. It passes the suspended marker
 * straight through and wraps any finished value in a Result.
 */
package com.aldetro.interactive.account.repo;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import stdlib.Result;

import coroutines.ContinuationImpl;
import coroutines.DebugMetadata;

@DebugMetadata(c = "com.aldetro.interactive.account.repo.HeytapAccountRepo", f = "HeytapAccountRepo.kt", l = 123, m = "getSignInAccount-IoAF18A")
public final class SignInAccountContinuation extends ContinuationImpl {
    Object result;
    int label;
    final HeytapAccountRepo repo;

    public SignInAccountContinuation(HeytapAccountRepo repo, ContinuationImpl continuation) {
        super(continuation);
        this.repo = repo;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // the sign bit marks this call as a resumption of the suspended method
        this.label |= Integer.MIN_VALUE;
        Object signInAccount = this.repo.refreshAccount(this);
        // COROUTINE_SUSPENDED means the call has suspended again, so it is returned unwrapped for
        // the coroutine machinery to recognise it.
        if (signInAccount == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return signInAccount;
        }
        return new Result<>(signInAccount);
    }
}
