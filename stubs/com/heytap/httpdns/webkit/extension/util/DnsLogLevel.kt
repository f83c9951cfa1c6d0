// Stand-in for the vendor HTTP-DNS SDK's log level (outside code that can't be had).
package com.heytap.httpdns.webkit.extension.util

enum class DnsLogLevel {
    LEVEL_NONE
}
