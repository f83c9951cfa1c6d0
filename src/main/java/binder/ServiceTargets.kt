package binder

import com.oplus.nearx.track.internal.remoteconfig.GlobalConfigManager
import ipc.ServiceRegistry.ServiceData

/**
 * The AIDeskPendantService binders the pet window binds to.
 */
object ServiceTargets {
    private const val DESK_SERVICE = "com.aldetro.interactive.pendant.service.AIDeskPendantService"

    object PushConnectionHelper {
        /** IWallpaperAction: sets the wallpaper chosen by the pet's current action. */
        @JvmStatic
        val wallpaperAction: ServiceData
            get() = ServiceData(
                "IWallpaperAction",
                BinderAction.Wallpaper.action,
                GlobalConfigManager.getApplicationInstance().packageName,
                DESK_SERVICE
            )
    }
}
