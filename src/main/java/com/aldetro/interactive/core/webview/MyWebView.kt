/*
 * Configures a WebView with JavaScript and DOM storage on, file and content access off and zoom
 * disabled. Each attach builds a fresh Callback and exposes two of its objects to page JavaScript.
 * Each detach removes them and empties the Callback's queues and maps before dropping it. Touches
 * with more than one finger are consumed.
 */
package com.aldetro.interactive.core.webview

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.webkit.WebSettings
import android.webkit.WebView
import jsbridge.JsWebViewHandler
import jsbridge.Callback

open class MyWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : WebView(context, attrs, defStyle), JsWebViewHandler {
    /**
     * Non-null only between attach and detach, so nothing stored in it survives the view being
     * re-attached.
     */
    private var callback : Callback? = null
    init {
        settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            databaseEnabled = true

            cacheMode = WebSettings.LOAD_DEFAULT
            allowFileAccess = false
            allowContentAccess = false
            setSupportZoom(false)
            builtInZoomControls = false
            displayZoomControls = false
            @Suppress("DEPRECATION")
            allowFileAccessFromFileURLs = false
            allowUniversalAccessFromFileURLs = false
            mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            textZoom = 100
        }
    }

    /**
     * Declared final, so subclasses cannot override the attach, detach or touch handling.
     */
    final override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        Log.d("MyWebView", "onAttachedToWindow: init webview.")
        callback = Callback()
        callback?.webView = this  // 设置 WebView 引用

        // Both interfaces come from the same Callback; the second goes through callback.webView,
        // which was set to this view just above.
        addJavascriptInterface(callback?.InjectJavascriptHandler(), "InjectJavascript")
        callback?.webView?.addJavascriptInterface(callback?.FlushMessageQueueHandler(), "FlushMessageQueue")
    }

    final override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The interfaces are removed before webView is set to null, because the removal calls go
        // through that reference.
        callback?.let {
            // 解除 JavascriptInterface
            it.webView?.removeJavascriptInterface("InjectJavascript")
            it.webView?.removeJavascriptInterface("FlushMessageQueue")

            // 释放对 WebView 的持有
            it.webView = null

            // 清理异步回调及相关资源
            it.handler.removeCallbacksAndMessages(null)
            // The list is set to null after clearing, so the Callback holds no list of pending
            // callbacks after detach.
            it.pendingCallbacks?.clear()
            it.pendingCallbacks = null
            it.callbackMap.clear()
            it.messageQueue.clear()
        }
        // 清空 Callback 的引用
        callback = null
    }
    /**
     * Returning true for multi-finger events keeps pinch gestures from reaching the WebView,
     * matching the zoom settings above.
     */
    final override fun onTouchEvent(event: MotionEvent): Boolean {
        // 只在多指操作时拦截
        if (event.pointerCount > 1) {
            // 多指操作时拦截事件
            return true
        }
        // 单指事件交给原生处理
        return super.onTouchEvent(event)
    }
}
