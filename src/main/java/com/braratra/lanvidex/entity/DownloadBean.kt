/*
 * Pairs an optional DownloadParam with a message; the companion holds the full and patch message
 * strings.
 */
package com.braratra.lanvidex.entity

class DownloadBean {

    var mParam: DownloadParam? = null

    var msg: String? = null

    companion object {
        const val MSG_DOWNLOAD_FULL = "download full res"
        const val MSG_DOWNLOAD_PATCH = "download patch res"
    }
}
