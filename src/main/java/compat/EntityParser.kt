package compat

import android.content.Context
import android.os.Build
import android.webkit.WebSettings

/**
 * Builds the user agent of a web container page: the web view's current user agent (or the
 * system default when it has none) followed by " key/value" fields.
 */
class EntityParser(context: Context, userAgent: String?, private val containerType: Int) {
    private val packageName: String = context.packageName

    val content: StringBuilder = StringBuilder(userAgent ?: WebSettings.getDefaultUserAgent(context))

    /** Adds the device and app fields the pay pages read. */
    fun withSsoDeviceHeader(): EntityParser {
        addHeader("Model", Build.MODEL)
        addHeader("Brand", Build.BRAND)
        addHeader("AndroidVersion", Build.VERSION.SDK_INT.toString())
        addHeader("AppPackage", packageName)
        addHeader("ContainerType", containerType.toString())
        return this
    }

    fun addHeader(key: String, value: String?): EntityParser {
        content.append(' ').append(key).append('/').append(value ?: "")
        return this
    }
}
