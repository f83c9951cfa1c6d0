package linkconfig

import ma.PageListener

/**
 * Settings for opening an H5 ("WEBVIEW") link in the web container.
 */
class ExecuteTaskContinuation {
    class Params(
        val ignoreCheckHost: Boolean,
        val countryCode: String,
        val clientInfo: String?,
        val key: String?,
        val value: String?,
        val listener: PageListener?,
        val generalExtParams: HashMap<*, *>?,
        val userAgent: HashMap<*, *>?
    )
}
