package ma;

import android.graphics.Bitmap;

import webview.WebContainerView;

/**
 * Page events of a web container, handed to whoever opened the page. Every event has an empty
 * default, so a listener overrides only what it needs.
 */
public interface PageListener {

    default void onPageStarted(WebContainerView view, String url, Bitmap favicon) {
    }

    default void onPageFinished(WebContainerView view, String url) {
    }

    default void onPageCommitVisible(WebContainerView view, String url) {
    }

    default void onReceivedError(WebContainerView view, int errorCode, String description,
            String failingUrl, boolean isForMainFrame) {
    }

    default void onReceivedSslError(WebContainerView view, String url) {
    }

    /**
     * @return true when the listener has handled the URL and the page must not load it
     */
    default boolean shouldOverrideUrlLoading(WebContainerView view, String url) {
        return false;
    }

    default void onReceivedIcon(WebContainerView view, Bitmap icon) {
    }

    default void onReceivedTitle(WebContainerView view, String title) {
    }

    default void onProgressChanged(WebContainerView view, int newProgress) {
    }

    /**
     * Gives the view that a page's window.open() opens into; null refuses the new window.
     */
    default WebContainerView getNewWindowView() {
        return null;
    }

    default void onWindowClosed(WebContainerView view) {
    }
}
