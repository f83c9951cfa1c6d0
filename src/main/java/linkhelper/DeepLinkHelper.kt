package linkhelper

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import app.webcontainer.WebContainerRouter
import com.oplus.pay.opensdk.deeplink.router.link.data.Link
import linkconfig.ExecuteTaskContinuation
import logging.Logger2

/**
 * Opens a task wall link: each candidate of the link is tried in order until one opens. "NATIVE"
 * opens the link URL in its app, "BROWSER" in a browser, and "WEBVIEW" in the web container with
 * the settings of [activityCallback] (no WEBVIEW link opens without them).
 */
object DeepLinkHelper {
    @JvmStatic
    @Volatile
    var activityCallback: ExecuteTaskContinuation.Params? = null

    @JvmStatic
    fun openLink(activity: Activity, link: Link): Boolean = openLinkWithContext(activity, activity, link)

    /**
     * [context] starts the NATIVE and BROWSER targets; [activity] hosts the web container.
     */
    @JvmStatic
    fun openLinkWithContext(activity: Activity, context: Context, link: Link): Boolean {
        for (detail in link.linkDetails.orEmpty()) {
            val url = detail.linkUrl
            if (url.isNullOrEmpty()) continue
            val opened = when (detail.linkType) {
                "WEBVIEW" -> openInContainer(activity, url)
                "BROWSER" -> start(context, Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                else -> start(context, Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
                    if (!detail.packageName.isNullOrEmpty()) setPackage(detail.packageName)
                })
            }
            if (opened) return true
        }
        return false
    }

    private fun openInContainer(activity: Activity, url: String): Boolean {
        val params = activityCallback ?: return false
        WebContainerRouter.startWebContainer(
            activity,
            params.countryCode,
            url,
            params.clientInfo,
            params.listener,
            params.key,
            params.value,
            ignoreCheckHost = params.ignoreCheckHost,
            generalExtParams = params.generalExtParams,
            userAgent = params.userAgent
        )
        return true
    }

    private fun start(context: Context, intent: Intent): Boolean {
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return try {
            context.startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            Logger2.warn("DeepLinkHelper no activity for ${intent.data}")
            false
        }
    }
}
