/*
 * Keeps five object locals and one int local for RoleResourceDownload's suspended package
 * download, together with the suspension label and the resumption result.
 */
package com.aldetro.interactive.resource.role;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.aldetro.interactive.resource.role.RoleResourceDownload", f = "RoleResourceDownload.kt", l = {141}, m = "downloadRolePkg")
public final class DownloadRolePkgContinuation extends ContinuationImpl {

    final RoleResourceDownload this$0;

    Object L$0;

    Object L$1;

    Object L$2;

    Object L$3;

    Object L$4;

    int label;

    Object result;
    int I$0;

    public DownloadRolePkgContinuation(RoleResourceDownload $receiver, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = $receiver;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Stores the resumed value and sets the sign bit of label, which marks a resumption under
        // the suspend convention, before calling downloadPackage again on the owning
        // RoleResourceDownload.
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.downloadPackage(0, null, this);
    }
}
