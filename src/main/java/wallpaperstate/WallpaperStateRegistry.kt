package wallpaperstate

import callback.WallpaperStateListener
import wallpaper.ListenerRegistry

/**
 * Listeners told when the lock-screen (or desktop) wallpaper changes between this app's and
 * another one's.
 */
object WallpaperStateRegistry {
    @JvmField
    val listeners = ListenerRegistry<WallpaperStateListener>()
}
