/*
 * Keeps the suspended state of WebWallpaperHelper.switchDeskWallpaper2 across its suspension
 * points. The saved fields hold the values needed after each resume.
 */
package com.aldetro.interactive.main.web;

import kotlin.Result;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.aldetro.interactive.main.web.WebRoleSettingHelper", f = "WebRoleSettingHelper.kt", l = {337, 264}, m = "switchDeskWallpaperSuspend-0E7RQCE")
public final class SwitchDeskWallpaperContinuation extends ContinuationImpl {
    // savedBoolean, savedInt and savedObject keep local values that must outlive a suspension.
    boolean savedBoolean;
    int savedInt;
    Object savedObject;
    int label;
    Object result;
    final WebWallpaperHelper helper;

    public SwitchDeskWallpaperContinuation(WebWallpaperHelper webRoleSettingHelper, ContinuationImpl continuation) {
        super(continuation);
        helper = webRoleSettingHelper;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        result = obj;
        // The sign bit marks the call as resuming this continuation, not starting a new switch.
        label |= 0x80000000;
        Object outcome = WebWallpaperHelper.switchDeskWallpaper2(helper, 0, false, this);
        // The suspended marker passes through. A finished value is boxed in Result, because the
        // method's return is an inline Result.
        return outcome == CoroutineSingletons.COROUTINE_SUSPENDED ? outcome : new Result(outcome);
    }
}
