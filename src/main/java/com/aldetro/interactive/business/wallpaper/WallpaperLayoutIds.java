/*
 * Holds the layout id that ActWrapperDemoBinding.inflate passes to the inflater.
 */
package com.aldetro.interactive.business.wallpaper;

public final class WallpaperLayoutIds {
    public static int act_wrapper_demo = 2131427364;
}
