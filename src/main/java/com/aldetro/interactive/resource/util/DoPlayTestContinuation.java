/*
 * Holds six object locals, the label of the reached suspension point and the resumption result for
 * VideoFormatChecker's suspended play test.
 */
package com.aldetro.interactive.resource.util;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.aldetro.interactive.resource.util.VideoFormatChecker", f = "VideoFormatChecker.kt", l = {406}, m = "doPlayTest")
public final class DoPlayTestContinuation extends ContinuationImpl {

    final VideoFormatChecker this$0;

    int label;

    Object result;

    Object L$0;

    Object L$1;

    Object L$2;

    Object L$3;

    Object L$4;

    Object L$5;

    public DoPlayTestContinuation(VideoFormatChecker $receiver, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = $receiver;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Stores the delivered value and sets label's sign bit so the re-entered call resumes this
        // frame, then calls the static canPlay with the checker passed first.
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return VideoFormatChecker.canPlay(this.this$0, null, this);
    }
}
