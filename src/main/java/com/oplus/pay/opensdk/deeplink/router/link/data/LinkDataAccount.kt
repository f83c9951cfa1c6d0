package com.oplus.pay.opensdk.deeplink.router.link.data

/**
 * Link info a task wall page hands over (parsed from its JSON): the task's track id, an optional
 * download URL, and the candidate links, one per target app.
 */
class LinkDataAccount {
    var trackId: String? = null
    var downloadUrl: String? = null
    var linkDetail: List<LinkDetail>? = null

    /**
     * One way to open the target: the link type ("NATIVE", "WEBVIEW", "BROWSER"), its URL, the
     * app it opens in, and that app's name, icon and lowest version that handles the link.
     */
    class LinkDetail(
        var linkType: String?,
        var linkUrl: String?,
        var packageName: String?,
        var appName: String?,
        var iconUrl: String?,
        var minVersion: String?
    )
}
