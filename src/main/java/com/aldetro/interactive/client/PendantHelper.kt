package com.aldetro.interactive.client

import android.content.Context
import android.provider.Settings
import app.intent.UrlJumpHandler
import app.web.util.WebContainerUtils
import com.aldetro.interactive.pendant.service.PendantServiceHelper

/**
 * Brings the desk pet back at app start: the pet service module syncs the switches, and when the
 * pet is switched on and may draw over other apps, the pet service is started with the last pet
 * data (PendantServiceHelper.ensureRunning).
 */
object PendantHelper {
    private const val TAG = "PendantHelper"

    @JvmStatic
    fun initScrollPendant(context: Context) {
        val pendantService = WebContainerUtils.getPendantService()
        pendantService.syncSwitch()
        val canDraw = Settings.canDrawOverlays(context)
        pendantService.updateOverlayPermission(canDraw)
        val switchOn = pendantService.getCacheOrRealState()
        UrlJumpHandler.logMessage(TAG, "initScrollPendant switch:$switchOn, overlay:$canDraw")
        if (!switchOn || !canDraw) {
            return
        }
        PendantServiceHelper.ensureRunning()
    }
}
