package com.oplus.pay.opensdk.deeplink.router.link

import android.content.Context
import android.content.pm.PackageManager
import com.oplus.pay.opensdk.deeplink.router.link.data.LinkDataAccount

/**
 * The link a page's [LinkDataAccount] resolves to on this device: its type, URL and the app it
 * opens in. A "WEBVIEW" link opens in this app's own web container.
 */
class LinkInfo(
    val linkType: String?,
    val linkUrl: String?,
    val packageName: String?
) {
    val isTypeLocalWeb: Boolean
        get() = TYPE_LOCAL_WEB.equals(linkType, ignoreCase = true)

    companion object {
        const val TYPE_LOCAL_WEB = "WEBVIEW"
    }
}

object LinkInfoHelp {

    /**
     * Picks the link to open from [account]: the one for this app first, then one whose app is
     * installed, then the first. Null when the account lists no link.
     */
    @JvmStatic
    fun getLinkInfoFromAccount(context: Context, account: LinkDataAccount): LinkInfo? {
        val details = account.linkDetail
        if (details.isNullOrEmpty()) {
            return null
        }
        val detail = details.firstOrNull { it.packageName == context.packageName }
            ?: details.firstOrNull { !it.packageName.isNullOrEmpty() && isInstalled(context, it.packageName!!) }
            ?: details.first()
        return LinkInfo(detail.linkType, detail.linkUrl, detail.packageName)
    }

    private fun isInstalled(context: Context, packageName: String): Boolean {
        return try {
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
}
