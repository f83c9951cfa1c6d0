/*
 * Calls setWallpaper on a bound IWallpaperAction with the stored type and the home and lock
 * wallpaper data, for use as a callback that receives the service interface. Any failure of that
 * call is printed and swallowed, so the caller always gets Unit back.
 */
package com.aldetro.interactive.pendant;

import kotlin.jvm.functions.Function1;

import com.aldetro.interactive.bean.pendant.WallpaperData;
import com.aldetro.interactive.common.ipc.pendant.IWallpaperAction;

import kotlinx.coroutines.CoroutineScope;



import kotlin.Unit;

public final class SetWallpaperAction implements Function1<IWallpaperAction, Unit> {
    public final CoroutineScope scope;
    public final int type;
    public final WallpaperData homeData;
    public final WallpaperData lockData;

    public SetWallpaperAction(CoroutineScope coroutineScope, int i, WallpaperData wallpaperData, WallpaperData wallpaperData2) {
        this.scope = coroutineScope;
        this.type = i;
        this.homeData = wallpaperData;
        this.lockData = wallpaperData2;
    }

    @Override
    public final Unit invoke(IWallpaperAction obj) {
        int i = this.type;
        WallpaperData homeWallpaper = this.homeData;
        WallpaperData lockWallpaper = this.lockData;
        IWallpaperAction action = obj;
        Object outcome;
        try {
            // The arguments go in the order type, home data, lock data, and the same stored
            // objects are passed on every invocation.
            action.setWallpaper(i, homeWallpaper, lockWallpaper);
            outcome = Unit.INSTANCE;
        } catch (Throwable th) {
            outcome = kotlin.ResultKt.createFailure(th);
        }
        Throwable failure = (outcome instanceof kotlin.Result.Failure ? ((kotlin.Result.Failure) outcome).exception : null);
        if (failure != null) {
            // Only the stack trace is printed; the error reaches neither the caller nor any
            // callback.
            failure.printStackTrace();
        }
        return Unit.INSTANCE;
    }
}
