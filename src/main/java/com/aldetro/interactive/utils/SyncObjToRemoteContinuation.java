/*
 * Holds the saved state of a suspending CacheObjectManager call and re-enters it through the
 * static syncToRemote when the coroutine resumes.
 */
package com.aldetro.interactive.utils;

@ve.e_2(c = "com.aldetro.interactive.utils.CacheObjectManager", f = "CacheObjectManager.kt", l = {113}, m = "syncObjToRemote")
public final class SyncObjToRemoteContinuation extends ve.c_2 {

    Object cacheObject;

    Object executors;
    int label;

    Object result;
    final CacheObjectManager cacheObjectManager;

    public SyncObjToRemoteContinuation(CacheObjectManager cacheObjectManager, ve.c_2 continuation) {
        super(continuation);
        this.cacheObjectManager = cacheObjectManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit on label tells the suspending method to resume from this frame instead of
        // starting a new one.
        this.label |= Integer.MIN_VALUE;
        // The suspending method reads its progress from this continuation, and its result is
        // returned unwrapped.
        return CacheObjectManager.syncToRemote(this.cacheObjectManager, null, null, this);
    }
}
