package com.aldetro.interactive.pendant;

import binder.ServiceTargets;

import com.aldetro.interactive.common.ipc.pendant.IWallpaperAction;
import com.aldetro.interactive.core.download.task.ActionDispatcher;

/**
 * Client for IWallpaperAction, bound to the wallpaperAction target from ServiceTargets.
 */
public final class WallpaperActionConnection extends BoundServiceClient<IWallpaperAction> {
    public WallpaperActionConnection() {
        super(new ActionDispatcher(5), ServiceTargets.PushConnectionHelper.wallpaperAction);
    }
}
