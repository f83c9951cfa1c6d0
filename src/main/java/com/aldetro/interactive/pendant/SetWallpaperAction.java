package com.aldetro.interactive.pendant;

import cf.l_2;

import com.aldetro.interactive.bean.pendant.WallpaperData;
import com.aldetro.interactive.common.ipc.pendant.IWallpaperAction;

import kotlinx.coroutines.a0_2;

import qe.h_2;
import qe.i_2;
import qe.o_2;

/**
 * Pushes the captured wallpaper settings to the IWallpaperAction passed to invoke. Any failure is
 * only printed and never rethrown.
 */
public final class SetWallpaperAction implements l_2 {
    public final a0_2 scope;
    public final int type;
    public final WallpaperData homeData;
    public final WallpaperData lockData;

    public SetWallpaperAction(a0_2 coroutineScope, int i, WallpaperData wallpaperData, WallpaperData wallpaperData2) {
        this.scope = coroutineScope;
        this.type = i;
        this.homeData = wallpaperData;
        this.lockData = wallpaperData2;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.type;
        WallpaperData homeWallpaper = this.homeData;
        WallpaperData lockWallpaper = this.lockData;
        IWallpaperAction action = (IWallpaperAction) obj;
        Object outcome;
        try {
            action.setWallpaper(i, homeWallpaper, lockWallpaper);
            outcome = o_2.a;
        } catch (Throwable th) {
            outcome = i_2.a(th);
        }
        Throwable failure = h_2.a(outcome);
        if (failure != null) {
            failure.printStackTrace();
        }
        // Returns the same value whether or not setWallpaper failed, so callers cannot detect a
        // failure from it.
        return o_2.a;
    }
}
