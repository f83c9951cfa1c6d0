/*
 * Bound service that returns one of two binder objects, chosen by the bind intent's action, and
 * only to a caller whose uid resolves to this app's own package name. Each binder also refuses any
 * transaction whose calling uid differs from this process's uid, so a call must pass both the
 * bind-time check and the per-call check. The wallpaper binder copies the desktop wallpaper's id,
 * name and url into a BasicResource and hands it, with the type, to the WallpaperSetHelper taken
 * from ServiceLocator; the lock screen wallpaper is only logged. The pendant view binder only logs
 * the action and position changes it receives.
 */
package com.aldetro.interactive.pendant.service

import android.annotation.SuppressLint
import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import android.os.Parcel
import android.os.Process

import binder.BinderAction
import com.oplus.nearx.track.internal.remoteconfig.GlobalConfigManager
import com.aldetro.interactive.bean.config.BasicResource
import com.aldetro.interactive.bean.pendant.WallpaperData
import com.aldetro.interactive.common.ipc.pendant.IPendantViewAction
import com.aldetro.interactive.common.ipc.pendant.IWallpaperAction
import com.aldetro.interactive.service.wallpaper.WallpaperSetHelper

import app.intent.UrlJumpHandler.Companion.logMessage
import routing.ServiceLocator

class AIDeskPendantService : Service() {
    companion object {
        private const val DEFAULT_VALUE = 0
    }

    /**
     * Lazy, so each binder is built on the first bind with its action, and that same instance is
     * returned to every later bind.
     */
    private val wallpaperActionBinder = lazy {
        WallpaperActionImpl()
    }

    private val pendantViewActionBinder = lazy {
        PendantViewActionImpl()
    }

    @SuppressLint("BinderGetCallingInMainThread")
    override fun onBind(intent: Intent?): IBinder? {
        // getNameForUid returns null for an unknown uid, which never equals the package name, so
        // such a caller gets no binder.
        val callerPackage = packageManager.getNameForUid(Binder.getCallingUid())
        val myPackage = this.packageName
        logMessage("AIDeskPendantService", 
            "onBind action:${intent?.action}, callerPackage:$callerPackage, myPackage:$myPackage",
        )
        // Only binds for callers running under this app's own uid
        if (callerPackage != myPackage)
            return null
        // A null intent or an unmatched action falls to else and returns null, so the bind yields
        // no interface.
        return when (intent?.action) {
            BinderAction.Wallpaper.action -> wallpaperActionBinder.value
            BinderAction.PendantView.action -> pendantViewActionBinder.value
            else -> {
                logMessage("AIDeskPendantService", "no binder:${intent?.action}")
                null
            }
        }
    }

    internal class WallpaperActionImpl : IWallpaperAction.Stub() {
        override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
            // Returning false reports the code as unhandled, so the stub never dispatches to
            // setWallpaper; checking here covers every call, not only the bind.
            if (Binder.getCallingUid() != Process.myUid()) return false
            return super.onTransact(code, data, reply, flags)
        }

        override fun setWallpaper(type: Int, deskTopWallpaper: WallpaperData?, lockScreenWallpaper: WallpaperData?) {
            logMessage("AIDeskPendantService", "setWallpaper deskTopWallpaper:$deskTopWallpaper, lockScreenWallpaper:$lockScreenWallpaper")
            // Without a desktop wallpaper nothing is set, even if a lock screen wallpaper was
            // supplied.
            deskTopWallpaper ?: return
            val deskTopWallpaperData = WallpaperData(
                id = deskTopWallpaper.id,
                name = deskTopWallpaper.name,
                url = deskTopWallpaper.url
            )
            (ServiceLocator.getService(WallpaperSetHelper::class) as WallpaperSetHelper).set(
                "AiDeskPendantService",
                type,
                BasicResource(
                    id = deskTopWallpaperData.id,
                    name = deskTopWallpaperData.name,
                    url = deskTopWallpaperData.url,
                )
            )

        }
    }

    internal class PendantViewActionImpl : IPendantViewAction.Stub() {
        override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
            // Same per-transaction uid check as the wallpaper binder.
            if (Binder.getCallingUid() != Process.myUid()) return false
            return super.onTransact(code, data, reply, flags)
        }

        override fun onActionChange(action: String?) {
            // The sensor setting is read only to include it in the log line.
            logMessage("AIDeskPendantService", "onActionChange:$action isSensorEnable:${GlobalConfigManager.getSettingService().isSensorEnable()}")
        }

        override fun onPositionChange(position: String?) {
            logMessage("AIDeskPendantService", "onPositionChange:$position")
        }
    }

    override fun onCreate() {
        super.onCreate()
        logMessage("AIDeskPendantService", "onCreate")
    }

    override fun onDestroy() {
        super.onDestroy()
        logMessage("AIDeskPendantService", "onDestroy")
    }
}
