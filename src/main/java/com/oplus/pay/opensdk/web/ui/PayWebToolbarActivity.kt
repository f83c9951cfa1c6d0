package com.oplus.pay.opensdk.web.ui

import android.os.Bundle
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.oplus.web.container.webview.core.WebContainerActivity

/**
 * The pay SDK's web page with the page's own toolbar (PayWebToolbarFragment, third-party pages):
 * the content keeps clear of the status bar at the top and the navigation bar at the bottom.
 */
class PayWebToolbarActivity : WebContainerActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val content = window?.decorView?.findViewById<View>(android.R.id.content) ?: return
        ViewCompat.setOnApplyWindowInsetsListener(content) { view, insets ->
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            view.setPadding(view.paddingLeft, bars.top, view.paddingRight, bars.bottom)
            insets
        }
        ViewCompat.requestApplyInsets(content)
    }
}
