/*
 * Keeps the suspended state of WebWallpaperHelper.switchPendant2. It saves a boolean and an int
 * across the suspension point and re-enters the helper when the pendant callback resumes it.
 */
package com.aldetro.interactive.main.web;

import kotlin.Result;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.aldetro.interactive.main.web.WebRoleSettingHelper", f = "WebRoleSettingHelper.kt", l = {337}, m = "switchPendantSuspend-0E7RQCE")
public final class SwitchPendantContinuation extends ContinuationImpl {
    // savedBoolean and savedInt keep the call's values across the suspension.
    boolean savedBoolean;
    int savedInt;
    int label;
    Object result;
    final WebWallpaperHelper helper;

    public SwitchPendantContinuation(WebWallpaperHelper webRoleSettingHelper, ContinuationImpl continuation) {
        super(continuation);
        helper = webRoleSettingHelper;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        result = obj;
        // The sign bit flags this call as a resumption of the existing continuation.
        label |= 0x80000000;
        Object outcome = WebWallpaperHelper.switchPendant2(helper, 0, false, this);
        // The suspended marker passes through. A finished value is boxed in Result, because the
        // method's return is an inline Result.
        return outcome == CoroutineSingletons.COROUTINE_SUSPENDED ? outcome : new Result(outcome);
    }
}
