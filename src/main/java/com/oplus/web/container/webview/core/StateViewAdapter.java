package com.oplus.web.container.webview.core;

import android.os.Bundle;
import android.widget.FrameLayout;

public interface StateViewAdapter {
    /**
     * Show loading state
     */
    void showLoading();

    /**
     * Hide loading state
     */
    void hideLoading();

    /**
     * Attach overlay to the provided FrameLayout
     *
     * @param container The container where to attach the overlay
     */
    void attachOverlay(FrameLayout container);

    /**
     * Show error state with message
     *
     * @param message The error message
     * @param httpCode The error code
     * @param isForMainFrame Whether the error is for main frame or not
     */
    void showError(String message, int httpCode, boolean isForMainFrame);

    void onPause();

    void onDestroy();

    /**
     * Save current state
     *
     * @param outState The bundle to save state
     */
    void onSaveInstanceState(Bundle outState);
}
