/*
 * Pads the activity's content view by the system bar insets, whenever they are applied, so the
 * page stays clear of the status and navigation bars.
 */
package com.oplus.pay.opensdk.web.ui

import android.os.Bundle
import android.view.View
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.oplus.web.container.webview.core.WebContainerActivity

/**
 * The pay SDK's full-screen web page (PayWebContainerFragment): the page's content keeps clear of
 * the status and navigation bars.
 */
open class PaySdkWebActivity : WebContainerActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val content = window?.decorView?.findViewById<View>(android.R.id.content) ?: return
        ViewCompat.setOnApplyWindowInsetsListener(content) { view, insets ->
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            keepClear(view, bars)
            // The insets are passed on unconsumed, so child views still receive them.
            insets
        }
        ViewCompat.requestApplyInsets(content)
    }

    /**
     * Bars of left 0, top 80, right 0, bottom 48 give padding (0, 80, 0, 48); subclasses override
     * this.
     */
    protected open fun keepClear(view: View, bars: Insets) = view.setPadding(bars.left, bars.top, bars.right, bars.bottom)
}
