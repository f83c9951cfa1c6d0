/*
 * Calls onLockStateChanged with true when value is zero or less.
 */
package app.wallpaper

import callback.WallpaperStateListener

class EnabledSetter(
    private val value: Int
) : Function1<WallpaperStateListener, Unit> {
    override fun invoke(p1: WallpaperStateListener) {
        p1.onLockStateChanged(value <= 0)
    }
}
