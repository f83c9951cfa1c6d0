/*
 * Fetches the home-screen wallpaper's info via FLAG_SYSTEM; the platform returns null unless it is
 * a live wallpaper.
 */
package app.wallpaper;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;

/**
 * Obtain wallpaper info.
 *
 */
public final class WallpaperInfoHelper {
    /**
     * Obtain system wallpaper info.
     */
    public static WallpaperInfo systemWallpaperInfo(WallpaperManager wallpaperManager) {
        return wallpaperManager.getWallpaperInfo(WallpaperManager.FLAG_SYSTEM);
    }
}
