/*
 * Plain mutable holder with public fields for a web view and two FrameLayouts; it has no behaviour
 * of its own.
 */
package com.oplus.web.container.webview.core;

import android.widget.FrameLayout;

import webview.WebContainerView;

public final class WebViewHolder {
    public WebContainerView webView;
    public FrameLayout webContainer;
    public FrameLayout stateContainer;
}
