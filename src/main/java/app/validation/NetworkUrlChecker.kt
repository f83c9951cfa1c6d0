package app.validation

import android.net.Uri

/**
 * Whether a URL is a web address (http or https with a host).
 */
object NetworkUrlChecker {
    @JvmStatic
    fun isValidNetworkUrl(url: String?): Boolean {
        if (url.isNullOrEmpty()) return false
        val uri = Uri.parse(url)
        val scheme = uri.scheme?.lowercase()
        return (scheme == "http" || scheme == "https") && !uri.host.isNullOrEmpty()
    }
}
