package com.aldetro.interactive.main.vm

import android.net.Uri
import app.intent.UrlJumpHandler
import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.concurrent.TimeUnit

/**
 * Fetches the home page's HTML ahead of the WebView, so the host's DNS, connection and server-side
 * cache are warm when the page is loaded. Blocking: call it off the main thread.
 */
object LoadResourceHandler {
    private const val TAG = "LoadResourceHandler"

    private val client by lazy {
        OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build()
    }

    /**
     * Only http and https pages are fetched; [onResult] gets whether the page answered with
     * success.
     */
    fun preloadHtmlResource(uri: Uri, onResult: (Boolean) -> Unit) {
        val scheme = uri.scheme?.lowercase()
        if (scheme != "http" && scheme != "https") {
            onResult(false)
            return
        }
        val success = try {
            client.newCall(Request.Builder().url(uri.toString()).get().build()).execute().use {
                it.body?.bytes()
                it.isSuccessful
            }
        } catch (e: Exception) {
            UrlJumpHandler.logWarning(TAG, "preload failed: ${e.message}")
            false
        }
        onResult(success)
    }
}
