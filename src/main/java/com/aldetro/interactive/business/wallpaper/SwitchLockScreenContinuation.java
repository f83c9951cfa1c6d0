/*
 * Coroutine frame used when a lock-screen switch in WallpaperManagerHelper suspends: each resume
 * stores the incoming value, flags label, and re-enters applyLeHuaLockState with false and this
 * frame.
 */
package com.aldetro.interactive.business.wallpaper;

@kotlin.coroutines.jvm.internal.DebugMetadata(c = "com.aldetro.interactive.business.wallpaper.WallpaperManagerHelper", f = "WallpaperManagerHelper.kt", l = {127, 131}, m = "switchSystemLockScreen")
public final class SwitchLockScreenContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {

    int label;
    Object result;

    final WallpaperManagerHelper this$0;

    public SwitchLockScreenContinuation(WallpaperManagerHelper this$0, kotlin.coroutines.jvm.internal.ContinuationImpl $completion) {
        super($completion);
        this.this$0 = this$0;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        // Only the sign bit is added, so the low bits keep their count; a label of 1 becomes
        // -2147483647.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.applyLeHuaLockState(false, this);
    }
}
