/*
 * Holds the suspended state of ConcurrentBatchDownloadController's cancel work between suspension
 * points: L$0 and L$1 keep object locals, label records the point reached, and result receives
 * what the resumption delivers.
 */
package com.aldetro.interactive.resource.download;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.aldetro.interactive.resource.download.ConcurrentBatchDownloadController", f = "ConcurrentBatchDownloadController.kt", l = {459, 461}, m = "cancel")
public final class CancelContinuation extends ContinuationImpl {

    Object L$0;

    Object L$1;

    final ConcurrentBatchDownloadController this$0;

    int label;

    Object result;

    public CancelContinuation(ConcurrentBatchDownloadController $receiver, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = $receiver;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Stores the delivered value, then sets label's sign bit, the Kotlin suspend-function
        // convention that lets cancelAll tell this resumed frame apart from a fresh call.
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.cancelAll(this);
    }
}
