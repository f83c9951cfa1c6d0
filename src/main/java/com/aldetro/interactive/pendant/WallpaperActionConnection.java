package com.aldetro.interactive.pendant;

import android.content.Context;

import binder.ServiceTargets;

import com.aldetro.interactive.bean.pendant.WallpaperData;

import com.aldetro.interactive.common.ipc.pendant.IWallpaperAction;
import com.aldetro.interactive.core.download.task.ActionDispatcher;

/**
 * Client for IWallpaperAction, bound to the wallpaperAction target from ServiceTargets.
 */
public final class WallpaperActionConnection extends BoundServiceClient<IWallpaperAction> {
    public WallpaperActionConnection() {
        super(new ActionDispatcher(5), ServiceTargets.PushConnectionHelper.getWallpaperAction());
    }

    /**
     * Sends the wallpapers to the bound IWallpaperAction, binding first when needed.
     */
    public final void setWallpaper(WallpaperData deskTopWallpaper, WallpaperData lockScreenWallpaper, Context context, int roleId) {
        new WallpaperSetJob(this, deskTopWallpaper, lockScreenWallpaper, context, roleId).invoke(getScope());
    }

    /**
     * Drops the binding; the next setWallpaper binds again.
     */
    public final void release(Context context) {
        unbind(context);
    }
}
