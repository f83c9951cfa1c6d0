/*
 * Opens a VIEW intent for a uri and limits it to the given package when that package is installed
 * and enabled. It starts the intent for a result only when a request code and an Activity context
 * are both present.
 */
package com.aldetro.interactive.main.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import app.intent.UrlJumpHandler

object DeepLinkUtils {
    /**
     * 将带解析参数的Intent.VIEW 意图deep link到需要的包名
     */
    fun openDeepLink(context: Context, pkg: String, uri: Uri, requestCode: Int?) {
        val intent = Intent(Intent.ACTION_VIEW, uri)
        kotlin.runCatching {
            // getPackageInfo throws when the package is not installed, so an absent package lands
            // in the failure branch and nothing is started.
            val pi = context.packageManager.getPackageInfo(pkg, 0)
            if (pi?.applicationInfo?.enabled == true) {
                intent.setPackage(pkg)
            }
            if (requestCode == null || context !is Activity) {
                context.startActivity(intent)
            } else {
                context.startActivityForResult(intent, requestCode)
            }
        }.onFailure {
            UrlJumpHandler.logError("DeepLinkUtils", "deepLinkTo failed:$it")
            // The failure is logged and then rethrown, so callers still have to handle it.
            throw it
        }
    }
}
