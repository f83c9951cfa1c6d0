/*
 * Kotlin continuation that is used when FileSizeUtils.getTotalFileSize suspends. It stores the
 * value it is resumed with, and then calls that function again with itself as the continuation.
 */
package com.aldetro.interactive.core.utils;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.aldetro.interactive.core.utils.FileSizeUtils", f = "FileSizeUtils.kt", l = {147}, m = "getTotalFileSize")
public final class TotalFileSizeContinuation extends ContinuationImpl {
    int label;
    Object result;
    final FileSizeUtils fileSizeUtils;

    public TotalFileSizeContinuation(FileSizeUtils fileSizeUtils, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.fileSizeUtils = fileSizeUtils;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the top bit of label follows the Kotlin continuation convention and tells the
        // re-entered function that this is a resumption.
        this.label |= Integer.MIN_VALUE;
        return fileSizeUtils.getTotalFileSize(null, this);
    }
}
