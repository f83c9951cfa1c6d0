/*
 * Preserves four object locals, the label of the suspension point reached and the resumption
 * result for ResourceDownload's downloadRoleUpdate while it is suspended.
 */
package com.aldetro.interactive.resource.parse;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.aldetro.interactive.resource.parse.ResourceDownload", f = "ResourceDownload.kt", l = {43, 64}, m = "downloadRoleUpdate")
public final class DownloadRoleUpdateContinuation extends ContinuationImpl {

    Object L$0;

    Object L$1;

    Object L$2;

    Object L$3;

    final ResourceDownload this$0;

    int label;

    Object result;

    public DownloadRoleUpdateContinuation(ResourceDownload $receiver, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = $receiver;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Saves the value delivered on resumption and sets label's sign bit, the suspend
        // convention marking a resumed frame, before calling downloadRoleUpdate again on the same
        // ResourceDownload.
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.downloadRoleUpdate(0, null, null, this);
    }
}
