/*
 * Keeps one object local, the suspension label and the resumption result for VideoFormatChecker's
 * suspended format lookup.
 */
package com.aldetro.interactive.resource.util;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.aldetro.interactive.resource.util.VideoFormatChecker", f = "VideoFormatChecker.kt", l = {64, 68}, m = "getSupportFormat")
public final class GetSupportFormatContinuation extends ContinuationImpl {

    final VideoFormatChecker this$0;

    int label;

    Object result;

    Object L$0;

    public GetSupportFormatContinuation(VideoFormatChecker $receiver, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = $receiver;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Records the resumed value and sets label's sign bit, the resumption mark, before
        // re-entering pickFormat on the owning checker.
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.pickFormat(this);
    }
}
