/*
 * Holds the saved state of one suspending sharePluginApkToThemeStore call on ThemeSdkUtil and
 * re-enters that call when the coroutine resumes.
 */
package com.aldetro.interactive.themestore;

import kotlin.coroutines.intrinsics.CoroutineSingletons;
import qe.h_2;

@ve.e_2(c = "com.aldetro.interactive.themestore.ThemeSdkUtil", f = "ThemeSdkUtil.kt", l = {239}, m = "sharePluginApkToThemeStore-tZkwj4A")
public final class SharePluginApkContinuation extends ve.c_2 {

    int label;

    Object result;
    final ThemeSdkUtil themeSdkUtil;

    public SharePluginApkContinuation(ThemeSdkUtil themeSdkUtil, ve.c_2 continuation) {
        super(continuation);
        this.themeSdkUtil = themeSdkUtil;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit of label marks this as a resumption, so the suspending method
        // reuses this frame rather than building a fresh continuation.
        this.label |= Integer.MIN_VALUE;
        Object outcome = this.themeSdkUtil.sharePluginApkToThemeStore(null, null, null, null, null, null, null, null, this);
        // The suspended marker passes through unchanged, while a completed value is wrapped in
        // h_2.
        return outcome == CoroutineSingletons.COROUTINE_SUSPENDED ? outcome : new h_2<>(outcome);
    }
}
