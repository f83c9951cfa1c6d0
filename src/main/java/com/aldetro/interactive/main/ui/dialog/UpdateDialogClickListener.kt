/*
 * Handles clicks from ForceUpdateDialog's buttons by the action code given at construction. For
 * code 0 it builds a market details URI for the theme store package, with this app's package name
 * as caller. It hands that URI to DeepLinkUtils for one market package, and if that throws, for a
 * second. Every other code invokes the dialog's onUpdateClick.
 */
package com.aldetro.interactive.main.ui.dialog

import android.net.Uri
import android.view.View
import com.aldetro.interactive.account.repo.WebInsetsHelper
import com.aldetro.interactive.main.util.DeepLinkUtils
import app.intent.UrlJumpHandler

class UpdateDialogClickListener(
    val dialog: ForceUpdateDialog, val action: Int
) :
    View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> {
                val context = dialog.context
                val marketUri =
                    Uri.parse("market://details?id=com.heytap.themestore&caller=" + context.packageName)
                // Try the HeyTap market first, then fall back to the OPPO market
                try {
                    DeepLinkUtils.openDeepLink(context, "com.heytap.market", marketUri, 0)
                } catch (first: Throwable) {
                    try {
                        DeepLinkUtils.openDeepLink(context, "com.oppo.market", marketUri, 0)
                    } catch (second: Throwable) {
                        // When both markets fail, the error is only logged and the dialog stays
                        // open.
                        UrlJumpHandler.logError(
                            "DeepLinkUtils",
                            WebInsetsHelper.formatError("deepLinkToAppStore failed:", second)
                        )
                    }
                }
            }

            else -> dialog.onUpdateClick.invoke()
        }
    }
}
