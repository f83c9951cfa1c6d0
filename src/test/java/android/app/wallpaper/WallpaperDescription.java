package android.app.wallpaper;

/**
 * Test-host fix, not app code: Robolectric 4.18.1's ShadowWallpaperManager declares fields and methods of this
 * SDK 36 type, which android-all for SDK 35 lacks, so reflecting over that shadow (on any WallpaperManager call)
 * threw NoClassDefFoundError. A Gradle build gets the class from the SDK 36 android.jar on its unit-test class
 * path; this empty class plays that part. Under SDK 35 nothing creates one (the shadow uses it only for SDK 36).
 */
public final class WallpaperDescription {
    private WallpaperDescription() {}
}
