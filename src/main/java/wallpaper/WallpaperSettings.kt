package wallpaper

import storage.mmkv.KeyValueStore
import storage.mmkv.MmkvRegistry

/**
 * Key-value store of the live wallpaper, shared by the app and the wallpaper service (MMKV), with
 * a second store that keeps a copy of the file path as a backup.
 */
object WallpaperSettings : KeyValueStore by MmkvRegistry.getStorage("wallpaper") {
    @JvmStatic
    val backupStore: KeyValueStore
        get() = MmkvRegistry.getStorage("wallpaper_backup")
}
