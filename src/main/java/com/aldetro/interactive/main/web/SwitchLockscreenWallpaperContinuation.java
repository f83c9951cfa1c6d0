/*
 * Keeps the suspended state of WebWallpaperHelper.switchLockscreenWallpaper2. It saves one boolean
 * and one int across the suspension point and re-enters the helper on resumption.
 */
package com.aldetro.interactive.main.web;

import kotlin.Result;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.aldetro.interactive.main.web.WebRoleSettingHelper", f = "WebRoleSettingHelper.kt", l = {337}, m = "switchLockscreenWallpaperSuspend-0E7RQCE")
public final class SwitchLockscreenWallpaperContinuation extends ContinuationImpl {
    boolean savedBoolean;
    int savedInt;
    int label;
    Object result;
    final WebWallpaperHelper helper;

    public SwitchLockscreenWallpaperContinuation(WebWallpaperHelper webRoleSettingHelper, ContinuationImpl continuation) {
        super(continuation);
        helper = webRoleSettingHelper;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        result = obj;
        // The sign bit marks a resumption, so the helper continues from label.
        label |= 0x80000000;
        Object outcome = helper.switchLockscreenWallpaper2(0, this, false);
        // The suspended marker is returned as is. Any other value is boxed in Result, because the
        // method's return is an inline Result.
        return outcome == CoroutineSingletons.COROUTINE_SUSPENDED ? outcome : new Result(outcome);
    }
}
