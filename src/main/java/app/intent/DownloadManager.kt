package app.intent

import android.net.Uri

/**
 * The link a jump map stands for: its "url" value when present, else the link rebuilt from
 * "scheme", "host", "path" and the other values as query parameters.
 */
object DownloadManager {
    private val PARTS = setOf("url", "scheme", "host", "path")

    @JvmStatic
    fun getUrl(map: Map<*, *>?): String {
        if (map == null) return ""
        (map["url"] as? String)?.takeIf { it.isNotEmpty() }?.let { return it }
        val builder = Uri.Builder()
            .scheme(map["scheme"]?.toString() ?: "")
            .authority(map["host"]?.toString() ?: "")
            .path(map["path"]?.toString() ?: "")
        for ((key, value) in map) {
            if (key == null || key in PARTS || value == null) continue
            builder.appendQueryParameter(key.toString(), value.toString())
        }
        return builder.build().toString()
    }
}
