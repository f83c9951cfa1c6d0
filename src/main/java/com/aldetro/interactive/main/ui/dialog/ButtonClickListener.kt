/*
 * Handles clicks on the buttons of ForceUpdateAppDialog, and type selects the behavior. Type 0 is
 * the main button, whose action depends on dialog state: jump, cancel the running download, or
 * start one. Any other type invokes the dialog's homeController.
 */
package com.aldetro.interactive.main.ui.dialog

import android.net.Uri
import android.view.View
import com.aldetro.interactive.main.util.DeepLinkUtils
import kotlinx.coroutines.launch
import app.intent.UrlJumpHandler
import app.web.util.WebContainerUtils
import app.track.util.TrackUtils

class ButtonClickListener(
    private val dialog: ForceUpdateAppDialog,
    private val type: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (type) {
            0 -> {
                // canJump takes precedence over download state. A null jumpUri makes the click do
                // nothing.
                if (dialog.canJump) {
                    val jumpUri = dialog.jumpUri
                    if (jumpUri != null) {
                        DeepLinkUtils.openDeepLink(
                            dialog.context,
                            "com.heytap.themestore",
                            Uri.parse(jumpUri),
                            null
                        )
                    }
                } else if (dialog.downloading.get()) {
                    // The flag is cleared before cancelling, so a second click while the cancel is
                    // pending takes the start-download branch.
                    dialog.downloading.set(false)
                    val repo = dialog.repo
                    UrlJumpHandler.logInfo("UpdateAppRepo", "cancelDownload:${repo.downloadId}")
                    // If no download id has been recorded, only the flag is cleared.
                    repo.downloadId?.let {
                        WebContainerUtils.getDownloadService().cancelDownload(it)
                    }
                } else {
                    // Without updateInfo the click does nothing.
                    dialog.updateAppData.updateInfo?.let {
                        // The click event is logged only from the Idle state, so retries from
                        // other states are not counted.
                        if (dialog.updateState == ForceUpdateAppDialog.UpdateState.Idle) {
                            val event = TrackUtils.getStatService().getStatComponent().event("aipets_click")
                            event.put("module_id", "update_popup")
                            event.put("button_id", "update_now_btn")
                            event.commit()
                        }
                        val repo = dialog.repo
                        // The download runs in the repo's scope, so onClick returns at once and
                        // the work is not tied to this listener.
                        repo.scope.launch {
                            repo.downloadForceUpdateApk(it)
                        }
                    }
                }
            }
            else -> dialog.homeController.invoke()
        }
    }
}
