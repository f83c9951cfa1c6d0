package callback

/**
 * The wallpaper service's name for the result of a set-wallpaper call; it is the same listener.
 */
typealias WallpaperCallback = ErrorListener
