/*
 * Logs whether the pendant has overlay permission, then on the main thread runs and clears the
 * pending pendant callback and removes the overlay-page lifecycle observer.
 */
package com.aldetro.interactive.main.ui.home

import com.oplus.nearx.track.internal.remoteconfig.GlobalConfigManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.intent.UrlJumpHandler.Companion.logMessage

internal suspend fun HomeFragment.checkOverlayPermission() {
    val hasPermission = GlobalConfigManager.getSettingService().pendantHasOverlayPermission()
    logMessage(TAG, "request overlay permission result:$hasPermission")

    // The callback and observer are cleared once used, so a repeat call only logs and finds
    // nothing left to run or remove.
    withContext(Dispatchers.Main) {
        currentPendantServiceCallback?.invoke()
        currentPendantServiceCallback = null

        overlayPageResultObserver?.let { activity?.lifecycle?.removeObserver(it) }
        overlayPageResultObserver = null
    }
}
