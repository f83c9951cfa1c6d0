/*
 * Bundles a WallpaperServiceImpl, an ErrorReporter and a kind code into a Function0, so one of
 * three static service operations can be chosen now and run later with both values.
 */
package com.aldetro.interactive.business.wallpaper.impl;

import kotlin.jvm.functions.Function0;
import reporting.ErrorReporter;

public final class WallpaperServiceDispatcher implements Function0 {
    public final int kind;
    public final WallpaperServiceImpl service;
    public final ErrorReporter argument;

    public WallpaperServiceDispatcher(WallpaperServiceImpl service, ErrorReporter argument, int kind) {
        this.kind = kind;
        this.service = service;
        this.argument = argument;
    }

    @Override
    public final Object invoke() {
        WallpaperServiceImpl service = this.service;
        ErrorReporter argument = this.argument;
        switch (kind) {
            case 0:
                return WallpaperServiceImpl.runResetLockScreen(service, argument);
            case 1:
                return WallpaperServiceImpl.runCloseDesk(service, argument);
            // Any kind other than 0 or 1 lands here, so 2, 7 or -1 all run runResetWallpaper.
            default:
                return WallpaperServiceImpl.runResetWallpaper(service, argument);
        }
    }
}
