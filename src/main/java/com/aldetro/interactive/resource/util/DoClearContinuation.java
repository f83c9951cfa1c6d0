/*
 * Keeps three object locals, the suspension label and the resumption result while
 * DefaultResourceClear's doClear work is suspended.
 */
package com.aldetro.interactive.resource.util;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.aldetro.interactive.resource.util.DefaultResourceClear", f = "DefaultResourceClear.kt", l = {72, 75, 87}, m = "doClear")
public final class DoClearContinuation extends ContinuationImpl {

    final DefaultResourceClear this$0;

    int label;

    Object result;

    Object L$0;

    Object L$1;

    Object L$2;

    public DoClearContinuation(DefaultResourceClear $receiver, Continuation<? super DoClearContinuation> continuation) {
        super((Continuation) continuation);
        this.this$0 = $receiver;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Saves the resumed value and sets label's sign bit, the resumption mark, then calls the
        // static doClear with the owning DefaultResourceClear passed explicitly.
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return DefaultResourceClear.doClear(this.this$0, this);
    }
}
