/*
 * Listener contract for wallpaper events: desk-server state, file changes and visibility, plus
 * KeyedCallOnce's keying.
 */
package com.aldetro.interactive.business.wallpaper.impl;

import com.aldetro.interactive.core.utils.KeyedCallOnce;

public interface WallpaperEventListener extends KeyedCallOnce {
    void onDeskServerStateChanged(boolean z);
    void onFileChange(String str);
    void onWallpaperVisibleChange(boolean z, String str);
}
