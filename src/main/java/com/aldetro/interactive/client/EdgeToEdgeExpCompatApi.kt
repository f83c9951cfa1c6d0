package com.aldetro.interactive.client

import android.os.Build
import app.intent.UrlJumpHandler
import com.oplus.nearx.track.internal.remoteconfig.GlobalConfigManager

/**
 * Edge-to-edge compatibility check run by the start-up graph: from Android 15 on, an app that targets it is drawn
 * edge to edge whatever it asks; the check records whether this install is in that case.
 */
object EdgeToEdgeExpCompatApi {

    fun checkVersionInstalled(isBackground: Boolean) {
        val app = GlobalConfigManager.getApplicationInstance()
        val edgeToEdgeForced = Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM &&
            app.applicationInfo.targetSdkVersion >= Build.VERSION_CODES.VANILLA_ICE_CREAM
        app.getSharedPreferences("version_compat", 0).edit().putBoolean("edge_to_edge_forced", edgeToEdgeForced).apply()
        UrlJumpHandler.logMessage("EdgeToEdgeExpCompatApi", "edge to edge forced: $edgeToEdgeForced, background: $isBackground")
    }
}
