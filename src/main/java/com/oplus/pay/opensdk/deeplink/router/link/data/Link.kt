package com.oplus.pay.opensdk.deeplink.router.link.data

/**
 * A link to open, with its candidate targets in [linkDetails] (tried in order).
 */
class Link(
    val source: Any?,
    val title: String?,
    val description: String?,
    val linkDetails: List<LinkDataAccount.LinkDetail>?,
    val trackId: String?,
    val extra: String?
) {
    override fun toString(): String = "Link(linkDetails=${linkDetails?.map { it.linkType + ":" + it.linkUrl }})"
}
