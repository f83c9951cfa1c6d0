/*
 * Saves the suspended state of the executor's stream-to-file copy, which is resumed through the
 * static DownloadTaskExecutor.copyStreamToFile. The copy needs many live values across
 * suspensions, so there are seven object slots and four long slots.
 */
package com.aldetro.interactive.core.download.task;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.aldetro.interactive.core.download.task.DownloadTaskExecutor", f = "DownloadTaskExecutor.kt", l = {219, 228, 243}, m = "downloadWithProgress")
public final class DownloadWithProgressContinuation extends ContinuationImpl {
    Object L$0;
    Object L$1;
    Object L$2;
    Object L$3;
    Object L$4;
    Object L$5;
    Object L$6;
    long J$0;
    long J$1;
    long J$2;
    long J$3;
    int label;
    Object result;
    final DownloadTaskExecutor this$0;

    public DownloadWithProgressContinuation(DownloadTaskExecutor downloadTaskExecutor, Continuation continuationImpl) {
        super(continuationImpl);
        this.this$0 = downloadTaskExecutor;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // Because copyStreamToFile is static, the executor is passed explicitly as its first
        // argument; the sign bit on label marks this as a resume.
        return DownloadTaskExecutor.copyStreamToFile(this.this$0, null, null, null, 0L, 0L, this);
    }
}
