/*
 * Holds the saved state of a suspending sync call on a SyncableCacheObject and re-enters it
 * through syncFromRemote when the coroutine resumes.
 */
package com.aldetro.interactive.utils;

@ve.e_2(c = "com.aldetro.interactive.utils.SyncableCacheObject", f = "CacheObjectManager.kt", l = {211}, m = "syncFromRemoteAndUpdate")
public final class SyncFromRemoteAndUpdateContinuation extends ve.c_2 {

    int label;

    Object result;
    final SyncableCacheObject<Object> syncableCacheObject;
    Object value;

    public SyncFromRemoteAndUpdateContinuation(SyncableCacheObject syncableCacheObject, ve.c_2 continuation) {
        super(continuation);
        this.syncableCacheObject = syncableCacheObject;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit on label tells the suspending method that this frame is being resumed
        // rather than newly created.
        this.label |= Integer.MIN_VALUE;
        // The result is returned as is, with no wrapping.
        return this.syncableCacheObject.syncFromRemote(this);
    }
}
