/*
 * Continuation for SettingDataCacheObject.syncFromRemote. It keeps the resumed value and label,
 * then calls back into the owner's syncFromRemote with itself so the function continues from where
 * it suspended.
 */
package com.aldetro.interactive.main.data;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.aldetro.interactive.main.data.SettingDataCacheObject", f = "SettingDataCacheObject.kt", l = {34}, m = "syncFromRemote")
public final class SyncFromRemoteContinuation extends ContinuationImpl {
    int label;
    Object result;
    final SettingDataCacheObject owner;

    public SyncFromRemoteContinuation(SettingDataCacheObject settingDataCacheObject, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.owner = settingDataCacheObject;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The top bit of label marks this call as a resumption rather than a new invocation.
        this.label |= Integer.MIN_VALUE;
        return this.owner.syncFromRemote(this);
    }
}
