// Stand-in for the vendor HTTP-DNS SDK's server environment choice (outside code that can't be had).
package com.heytap.httpdns.webkit.extension.util

enum class DnsEnv {
    RELEASE
}
