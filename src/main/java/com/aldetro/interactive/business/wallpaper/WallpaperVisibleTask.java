/*
 * Captures one visibility flag as a Function0 so it can be queued to run later, and on invoke
 * forwards the flag to the desk service config.
 */
package com.aldetro.interactive.business.wallpaper;

import service.DeskServiceHolder;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class WallpaperVisibleTask implements Function0 {
    public final boolean visible;

    public WallpaperVisibleTask(boolean visible) {
        this.visible = visible;
    }

    @Override
    public final Object invoke() {
        DeskServiceHolder.getConfig().onWallpaperVisibleChange(visible);
        return Unit.INSTANCE;
    }
}
