package com.oplus.pay.opensdk.web.ui

import android.view.View
import androidx.core.graphics.Insets

/**
 * The pay SDK's web page with the page's own toolbar (PayWebToolbarFragment, third-party pages):
 * the content keeps clear of the status bar at the top and the navigation bar at the bottom.
 */
class PayWebToolbarActivity : PaySdkWebActivity() {
    override fun keepClear(view: View, bars: Insets) = view.setPadding(view.paddingLeft, bars.top, view.paddingRight, bars.bottom)
}
