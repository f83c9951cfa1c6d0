/*
 * Reports whether a string is an http or https URL, comparing the scheme without regard to case.
 */
package routing

import android.net.Uri

/**
 * 路由处理工具类，提供对链接的判断功能
 */
object UrlChecker {
    internal val httpSchemes = setOf("http", "https")

    internal val allowedHosts = setOf("demoapp.example")

    internal fun isHttpUrl(url: String): Boolean {
        // A blank string, or one without a scheme, gives false.
        return url.takeIf { it.isNotBlank() }
            ?.let { Uri.parse(it) }
            ?.scheme
            ?.lowercase()
            ?.let { it in httpSchemes } ?: false
    }
}
