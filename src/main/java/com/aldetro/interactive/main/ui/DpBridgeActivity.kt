package com.aldetro.interactive.main.ui

import android.net.Uri
import android.os.Bundle
import com.aldetro.interactive.common.base.BaseActivity
import app.intent.UrlJumpHandler
import routing.PreferenceStore
import routing.Router
import routing.UrlChecker
import java.util.Locale

class DpBridgeActivity : BaseActivity() {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    val intent = intent
    if (intent != null) {
      val uri = intent.data
      if (uri != null) {
        val deepLink = uri.toString()
        UrlJumpHandler.logDebug(
          "RouteHandler",
          "handleIntentUri: $deepLink"
        )
        // Links without this prefix are ignored and fall through to finish().
        if (deepLink.startsWith("aldetro://aldetro.com")) {
          val path = uri.path
          if (path == "/main/web/detail") {
            val webUrl = uri.getQueryParameter("url")
            // The web route only opens URLs with a safe scheme whose host is allowed or a subdomain of an allowed host
            var isSafeUrl = false
            // A missing or blank url leaves isSafeUrl false, so the link is blocked.
            if (!webUrl.isNullOrBlank()) {
              if (!UrlChecker.isHttpUrl(webUrl)) {
                UrlJumpHandler.logWarning(
                  "WebUrlValidator",
                  "Blocked URL with unsafe scheme from deep link: ${Uri.parse(webUrl).scheme}"
                )
              } else {
                // Lowercasing makes the host check case-insensitive, so "Shop.Example.COM" is
                // compared as "shop.example.com".
                val host = Uri.parse(webUrl).host?.lowercase(Locale.ROOT)
                // The dot prefix in the suffix test matters: with "a.com" allowed, "x.a.com"
                // passes but "evila.com" does not.
                if (host != null && UrlChecker.allowedHosts.any { host == it || host.endsWith(".$it") }) {
                  isSafeUrl = true
                } else {
                  UrlJumpHandler.logWarning(
                    "WebUrlValidator",
                    "Blocked URL with disallowed host from deep link: $host"
                  )
                }
              }
            }
            if (!isSafeUrl) {
              UrlJumpHandler.logWarning(
                "RouteHandler",
                "Blocked deep link targeting web route with unsafe URL: $webUrl"
              )
              finish()
              // Returning here skips saving the stat source and routing.
              return
            }
          }
          val statSource = uri.getQueryParameter("source")
          if (statSource != null) {
            // Runs before navigate, so the saved value is already there when the route opens.
            PreferenceStore.putString("stat_source", statSource)
          }
          Router.navigate(deepLink)
        }
      }
    }
    finish()
  }
}
