/*
 * Suspension state for AuthRepo's role-info fetch. result keeps the value delivered on resume and
 * label keeps the step reached. invokeSuspend calls fetchRoleInfo again with this object, so the
 * fetch continues from that step.
 */
package com.aldetro.interactive.account.repo;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.aldetro.interactive.account.repo.AccountRepo", f = "AccountRepo.kt", l = 82, m = "getApplyRoleInfo")
public final class ApplyRoleInfoContinuation extends ContinuationImpl {
    Object result;
    int label;
    final AuthRepo repo;

    public ApplyRoleInfoContinuation(AuthRepo AuthRepo, ContinuationImpl continuation) {
        super(continuation);
        this.repo = AuthRepo;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // the sign bit marks this call as a resumption of the suspended method
        this.label |= Integer.MIN_VALUE;
        return this.repo.fetchRoleInfo(this);
    }
}
