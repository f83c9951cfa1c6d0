/*
 * Forwards WebView chrome callbacks for progress, title and icon to a PageListener, and passes the
 * owning WebContainerView instead of the raw WebView. It also reports progress and JavaScript
 * console errors to TraceManager. Both public fields are assigned from outside. Until both
 * listener and engine are non-null, callbacks are still logged and traced but not forwarded.
 */
package secure.web;

import android.graphics.Bitmap;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import app.intent.UrlJumpHandler;
import app.log2.Logger2;
import app.trace3.TraceManager;
import app.web.util.WebContainerUtils;
import app.webview.tracking.ProcessId;
import app.webview.tracking.ResultStatus;
import app.webview.tracking.WebViewEvent;
import webview.WebContainerView;
import ma.PageListener;

public final class SecureWebChromeClient extends WebChromeClient {

    /**
     * Container handed to the listener in place of the WebView; it also supplies the page URL
     * attached to console error events.
     */
    public WebContainerView engine;
    public PageListener listener;

    @Override
    public void onProgressChanged(WebView webView, int newProgress) {
        super.onProgressChanged(webView, newProgress);

        Logger2.debugFormatted("SecureWebChromeClient", "onProgressChanged: %d", newProgress);

        // Every progress step, such as 10, 50 or 100, produces its own trace event with the
        // percentage as a decimal string, always marked SUCCESS.
        TraceManager.upload(UrlJumpHandler.buildProgressChangedParams(
                WebViewEvent.SECURE_PROGRESS_CHANGED.getCode(),
                ProcessId.CONTAINER_SDK_INTERNAL_PROCESS.getNode(),
                ResultStatus.SUCCESS.getResult(),
                String.valueOf(newProgress)
        ));

        if (listener != null && engine != null) {
            listener.onProgressChanged(engine, newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        Logger2.debugFormatted("SecureWebChromeClient", "onReceivedTitle: %s", title);

        if (listener != null && engine != null) {
            listener.onReceivedTitle(engine, title);
        }
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        super.onReceivedIcon(view, icon);
        Logger2.debugWithException("SecureWebChromeClient", null, "onReceivedIcon");

        if (listener != null && engine != null) {
            listener.onReceivedIcon(engine, icon);
        }
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // Only ERROR-level console messages are traced, and the URL is null when no engine is
        // attached. The base result is returned, so the message is otherwise handled as by
        // default.
        if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
            TraceManager.upload(WebContainerUtils.buildConsoleMessageEvent(
                    consoleMessage.sourceId(),
                    consoleMessage.message(),
                    engine != null ? engine.getUrl() : null
            ));
        }
        return super.onConsoleMessage(consoleMessage);
    }
}
