package callback

/**
 * Told when the desktop or lock-screen wallpaper changes between this app's and another one.
 */
interface WallpaperStateListener {
    fun onDeskStateChanged(desk: Boolean)

    fun onLockStateChanged(lock: Boolean)
}
