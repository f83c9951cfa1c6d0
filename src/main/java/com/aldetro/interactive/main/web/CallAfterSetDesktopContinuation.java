/*
 * Keeps the suspended state of WebWallpaperHelper.callAfterSetDesktop, so the helper's coroutine
 * resumes through this object.
 */
package com.aldetro.interactive.main.web;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.aldetro.interactive.main.web.WebRoleSettingHelper", f = "WebRoleSettingHelper.kt", l = {279}, m = "callAfterSetDesktop")
public final class CallAfterSetDesktopContinuation extends ContinuationImpl {
    int label;
    Object result;
    // The helper whose callAfterSetDesktop is re-entered.
    final WebWallpaperHelper helper;

    public CallAfterSetDesktopContinuation(WebWallpaperHelper webRoleSettingHelper, ContinuationImpl continuation) {
        super(continuation);
        helper = webRoleSettingHelper;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        result = obj;
        // The sign bit marks a resumption, so the method continues from label. Its return value
        // goes back unwrapped.
        label |= 0x80000000;
        return helper.callAfterSetDesktop(0, this, false);
    }
}
