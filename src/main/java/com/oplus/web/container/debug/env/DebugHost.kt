package com.oplus.web.container.debug.env

import app.intent.UrlJumpHandler
import lb.DebugHostProvider

/**
 * The web container's config host that WebConfigFetcher looks up by name: the app's server of the
 * current env (its base URL without the trailing slash), so the domain whitelist comes from there.
 */
class DebugHost : DebugHostProvider {
    override fun getHost(): String? = UrlJumpHandler.getBuildArgs().baseUrl.trimEnd('/').ifEmpty { null }
}
