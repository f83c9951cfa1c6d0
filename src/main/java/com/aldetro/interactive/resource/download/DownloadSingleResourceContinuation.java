/*
 * Carries the saved locals, progress label and resumption result of the controller's
 * downloadSingleResource work across its suspension points.
 */
package com.aldetro.interactive.resource.download;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.aldetro.interactive.resource.download.ConcurrentBatchDownloadController", f = "ConcurrentBatchDownloadController.kt", l = {293, 303}, m = "downloadSingleResource")
public final class DownloadSingleResourceContinuation extends ContinuationImpl {

    Object L$0;

    Object L$1;

    final ConcurrentBatchDownloadController this$0;

    int label;

    Object result;

    public DownloadSingleResourceContinuation(ConcurrentBatchDownloadController $receiver, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = $receiver;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Keeps the delivered value and sets label's sign bit so the re-entered call resumes this
        // frame. The static function is then entered again with the controller passed explicitly
        // as its first argument.
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return ConcurrentBatchDownloadController.downloadSingleResource(this.this$0, null, null, this);
    }
}
