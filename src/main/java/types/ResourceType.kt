package types

/**
 * Kind of a role resource file, and the folder under the role's share folder it is kept in:
 * pet clips go to the pendantAnimation folder that PendantShowInfoBuilder reads; desktop and lock
 * screen wallpapers share the wallpapers folder that WallpaperResourceUtil reads.
 */
enum class ResourceType(private val folder: String) {
    VIDEOS("pendantAnimation"),
    WALLPAPER_DESK("wallpapers"),
    WALLPAPER_LOCK("wallpapers");

    fun folderName(): String = folder

    fun dirName(): String = folder
}
