// Stand-in for the vendor HTTP-DNS SDK's callback type (outside code that can't be had).
package com.heytap.httpdns.webkit.extension.api

interface CallbackNearX
