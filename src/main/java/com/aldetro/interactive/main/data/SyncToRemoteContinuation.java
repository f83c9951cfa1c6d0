/*
 * Continuation for SettingDataCacheObject.syncToRemote. It stores the resumed value, marks the
 * label, and calls the owner's syncToRemote again with itself so that suspended work continues.
 */
package com.aldetro.interactive.main.data;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.aldetro.interactive.main.data.SettingDataCacheObject", f = "SettingDataCacheObject.kt", l = {43}, m = "syncToRemote")
public final class SyncToRemoteContinuation extends ContinuationImpl {
    int label;
    Object result;
    final SettingDataCacheObject owner;

    public SyncToRemoteContinuation(SettingDataCacheObject settingDataCacheObject, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.owner = settingDataCacheObject;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit on label separates a resumption from a first call that receives a caller's
        // continuation.
        this.label |= Integer.MIN_VALUE;
        return this.owner.syncToRemote(this);
    }
}
