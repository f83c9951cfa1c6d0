// Stand-in for the vendor HTTP-DNS SDK's request handler type (outside code that can't be had); the
// app's handler overrides nothing.
package com.heytap.httpdns.webkit.extension.util

interface IHttpHandler
