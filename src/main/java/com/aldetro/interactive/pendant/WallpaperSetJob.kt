/*
 * Sets a role's desktop and lockscreen wallpapers, either of which may be null, through the
 * connection. Each call logs both values, wraps them with the scope in a SetWallpaperAction, and
 * hands that to callOrBind with a new ActionDispatcher(4).
 */
package com.aldetro.interactive.pendant

import android.content.Context
import app.intent.UrlJumpHandler.Companion.logDebug
import com.aldetro.interactive.bean.pendant.WallpaperData
import com.aldetro.interactive.core.download.task.ActionDispatcher
import kotlinx.coroutines.CoroutineScope

class WallpaperSetJob(
    private val actionConnection: WallpaperActionConnection,
    private val deskTopWallpaper: WallpaperData?,
    private val lockScreenWallpaper: WallpaperData?,
    private val context: Context,
    private val roleId: Int
) {
    operator fun invoke(scope: CoroutineScope) {
        logDebug(
            actionConnection.tag,
            "setWallpaper, deskTopWallpaper:${deskTopWallpaper}, lockScreenWallpaper:${lockScreenWallpaper}"
        )
        actionConnection.callOrBind(
            SetWallpaperAction(scope, roleId, deskTopWallpaper, lockScreenWallpaper)
        , context, ActionDispatcher(4))
    }
}
