// Stand-in for the vendor HTTP-DNS SDK's log hook type (outside code that can't be had); the app's
// hook overrides nothing.
package com.heytap.httpdns.webkit.extension.util

interface IDnsLogHook
