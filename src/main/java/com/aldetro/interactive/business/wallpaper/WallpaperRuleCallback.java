/*
 * Wallpaper event listener that acts only on visibility changes: it logs each one under the
 * WallpaperRule tag and hands the flag to WallpaperVisibleTask on the main thread, leaving the
 * desk-server and file callbacks empty.
 */
package com.aldetro.interactive.business.wallpaper;

import app.intent.UrlJumpHandler;
import com.aldetro.interactive.account.repo.WebInsetsHelper;
import com.aldetro.interactive.business.wallpaper.impl.WallpaperEventListener;
import com.aldetro.interactive.utils.AppExecutors;

public final class WallpaperRuleCallback implements WallpaperEventListener {
    @Override
    public final void onDeskServerStateChanged(boolean isOn) {
    }

    @Override
    public final boolean callOnce() {
        return false;
    }

    @Override
    public final String callKey() {
        return "";
    }

    @Override
    public final void onWallpaperVisibleChange(boolean visible, String pkg) {
        UrlJumpHandler.logDebug("WallpaperRule", WebInsetsHelper.formatFlag("WallpaperRule visible:", visible));
        // The pkg argument stops here; only the boolean reaches the task.
        AppExecutors.INSTANCE.runOnMain(new WallpaperVisibleTask(visible));
    }

    @Override
    public final void onFileChange(String str) {
    }
}
