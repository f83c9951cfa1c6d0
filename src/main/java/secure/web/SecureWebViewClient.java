/*
 * Enforces an HTTPS-only navigation policy for a WebView and relays page lifecycle and error
 * callbacks to a PageListener, substituting the attached WebContainerView for the WebView. Each
 * callback first runs the base WebViewClient behavior, then logs, uploads a trace event built by
 * UrlJumpHandler or WebContainerUtils, and forwards to the listener when both public fields are
 * set. onReceivedError differs: its logging and tracing also happen only when listener and engine
 * are present.
 */
package secure.web;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import app.intent.UrlJumpHandler;
import app.log2.Logger2;
import app.trace3.TraceManager;
import app.web.util.WebContainerUtils;
import app.webview.tracking.ProcessId;
import app.webview.tracking.ResultStatus;
import app.webview.tracking.WebViewEvent;
import webview.WebContainerView;
import ma.PageListener;

public final class SecureWebViewClient extends WebViewClient {

    public WebContainerView engine;
    public PageListener listener;

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
        String url = request.getUrl().toString();

        Logger2.debugFormatted("SecureWebViewClient", "shouldOverrideUrlLoading: %s", url);

        // about:blank is let through without tracing or the scheme check, so blank loads are never
        // blocked.
        if ("about:blank".equals(url)) {
            return super.shouldOverrideUrlLoading(webView, request);
        }

        // The intercept event is uploaded with SUCCESS before the scheme check, so blocked URLs
        // are traced the same way as allowed ones.
        TraceManager.upload(UrlJumpHandler.buildUrlInterceptParams(
                WebViewEvent.SECURE_URL_INTERCEPT.getCode(),
                ProcessId.CONTAINER_SDK_INTERNAL_PROCESS.getNode(),
                ResultStatus.SUCCESS.getResult(),
                url
        ));

        if (url != null && url.toLowerCase().startsWith("https://")) {
            return super.shouldOverrideUrlLoading(webView, request);
        }

        Logger2.warn("SecureWebViewClient", "Non-HTTPS URLs are blocked: " + url);
        // Returning true tells the WebView the URL was handled, so the navigation is dropped
        // without loading anything.
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        Logger2.debugFormatted("SecureWebViewClient", "onPageStarted: %s", url);

        // A null URL is traced as an empty string, but the listener still receives the original
        // null.
        TraceManager.upload(UrlJumpHandler.buildPageStartedParams(
                WebViewEvent.SECURE_PAGE_START.getCode(),
                ProcessId.CONTAINER_SDK_INTERNAL_PROCESS.getNode(),
                ResultStatus.SUCCESS.getResult(),
                url != null ? url : ""
        ));

        if (listener != null && engine != null) {
            listener.onPageStarted(engine, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        TraceManager.upload(UrlJumpHandler.buildPageFinishedParams(
                WebViewEvent.SECURE_PAGE_FINISHED.getCode(),
                ProcessId.CONTAINER_SDK_INTERNAL_PROCESS.getNode(),
                ResultStatus.SUCCESS.getResult(),
                url != null ? url : ""
        ));

        // A second event is uploaded for the same finish, built from the raw URL rather than the
        // empty-string substitute.
        TraceManager.upload(WebContainerUtils.buildShouldPageFinishedEvent(url));

        Logger2.debugFormatted("SecureWebViewClient", "onPageFinished: %s", url);

        if (listener != null && engine != null) {
            listener.onPageFinished(engine, url);
        }
    }

    @Override
    public void onPageCommitVisible(WebView view, String url) {
        super.onPageCommitVisible(view, url);
        Logger2.debugFormatted("SecureWebViewClient", "onPageCommitVisible: %s", url);

        TraceManager.upload(UrlJumpHandler.buildPageCommitVisibleParams(
                WebViewEvent.SECURE_PAGE_COMMIT_VISIBLE.getCode(),
                ProcessId.CONTAINER_SDK_INTERNAL_PROCESS.getNode(),
                ResultStatus.SUCCESS.getResult(),
                url != null ? url : ""
        ));

        if (listener != null && engine != null) {
            listener.onPageCommitVisible(engine, url);
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        Logger2.debugFormatted("SecureWebViewClient", "SSL Error: %s", error.toString());
        // The base implementation cancels the handler, so a page with a certificate error does not
        // load; the rest of this method only reports it.
        super.onReceivedSslError(view, handler, error);

        // The primary error int becomes a decimal string, the same text sent to the listener
        // below.
        String errorCode = error.getPrimaryError() + "";

        TraceManager.upload(UrlJumpHandler.buildSslErrorParams(
                WebViewEvent.SECURE_SSL_ERROR.getCode(),
                ProcessId.CONTAINER_SDK_INTERNAL_PROCESS.getNode(),
                ResultStatus.ERROR.getResult(),
                errorCode
        ));

        if (listener != null && engine != null) {
            listener.onReceivedSslError(engine, String.valueOf(error.getPrimaryError()));
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // Unlike the other callbacks, logging and tracing are also skipped when no listener or
        // engine is attached.
        if (listener != null && engine != null) {
            int errorCode = error.getErrorCode();
            String description = error.getDescription().toString();
            String url = request.getUrl().toString();
            boolean isForMainFrame = request.isForMainFrame();

            Logger2.debugFormatted(
                    "SecureWebViewClient",
                    "onReceivedError: code=%d, desc=%s, url=%s",
                    errorCode, description, url);

            // The detail is one flat string in the fixed order code=<int>, desc=<text>, url=<url>,
            // mainFrame=<true|false>.
            TraceManager.upload(UrlJumpHandler.buildPageErrorParams(
                    WebViewEvent.SECURE_PAGE_ERROR.getCode(),
                    ProcessId.CONTAINER_SDK_INTERNAL_PROCESS.getNode(),
                    ResultStatus.ERROR.getResult(),
                    "code=" + errorCode
                            + ", desc=" + description
                            + ", url=" + url
                            + ", mainFrame=" + isForMainFrame
            ));

            listener.onReceivedError(engine, errorCode, description, url, isForMainFrame);
        }
    }
}
