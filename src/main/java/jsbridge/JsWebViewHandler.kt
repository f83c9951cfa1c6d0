package jsbridge

/**
 * A WebView that carries the native side of the JS bridge (see Callback). The web fragments get it
 * as the receiver of initWebBridge once the first page has loaded.
 */
interface JsWebViewHandler
