/*
 * Bridges WebView chrome events to an optional PageListener and to trace uploads. onCreateWindow
 * asks the listener for a new container view, installs its own chrome client and WebViewClient on
 * it, and hands that view's WebView to the WebView through the transport message. The popup
 * clients read mSystemWebViewCallback, ignoreCheckHost and pageStartTime from this proxy, so every
 * popup created here shares them. Set mSystemWebViewCallback before the page opens windows or
 * sends icons and titles, because while it is null those events are refused or dropped.
 */
package secure.web;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.aldetro.interactive.account.repo.WebInsetsHelper;

import app.intent.UrlJumpHandler;
import app.log2.Logger2;
import app.trace3.TraceManager;
import app.validation.NetworkUrlChecker;
import app.web.util.WebContainerUtils;
import app.webview.tracking.ProcessId;
import app.webview.tracking.ResultStatus;
import app.webview.tracking.WebViewEvent;
import resources2.StringResources;
import webview.WebContainerView;
import ma.PageListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

// Forwards chrome client events to the page listener and child clients, and reports them as trace events.
public final class WebChromeClientProxy extends WebChromeClient {
    /**
     * The main container; its current URL is attached to the progress, icon, title and
     * console-error trace events.
     */
    public final WebContainerView webEngine;
    /**
     * Copy-on-write so children can be added while onProgressChanged iterates; progress is the
     * only event forwarded to them.
     */
    public final CopyOnWriteArrayList<WebChromeClient> m_ChildClients = new CopyOnWriteArrayList<>();
    /**
     * Null until assigned; while null, onCreateWindow refuses new windows, and icon and title
     * events are neither traced nor forwarded.
     */
    public PageListener mSystemWebViewCallback;
    /**
     * Written by a popup's onPageStarted and read in its onPageFinished; it stays 0 until the
     * first onPageStarted, and one value is shared by every popup created here.
     */
    public long pageStartTime;
    /**
     * When true, popup navigation skips the host allow-list check; volatile so a change made on
     * another thread is seen on the WebView thread.
     */
    public volatile boolean ignoreCheckHost = false;


    public WebChromeClientProxy(WebContainerView webEngine, boolean ignoreCheckHost) {
        this.webEngine = webEngine;
        this.ignoreCheckHost = ignoreCheckHost;
    }


    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // Only ERROR-level console messages are traced; the super call still supplies the return
        // value.
        if(consoleMessage.messageLevel()== ConsoleMessage.MessageLevel.ERROR){
            TraceManager.upload(WebContainerUtils.buildConsoleMessageEvent(consoleMessage.sourceId(),consoleMessage.message(),webEngine.getUrl()));
        }
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // Returning false tells the WebView that no window was created, and the message is never
        // sent.
        if (resultMsg == null || resultMsg.obj == null) {
            Logger2.debug("ProxySystemWebChromeClient", "onCreateWindow: resultMsg or resultMsg.obj is null");
            return false;
        }


        if (mSystemWebViewCallback == null) {
            Logger2.debug("ProxySystemWebChromeClient", "onCreateWindow: mSystemWebViewCallback is null, business layer must implement onCreateWindow");
            return false;
        }


        WebContainerView containerView;
        try {
            // Exceptions from the listener are caught below, so a failing callback cancels the
            // popup instead of crashing.
            containerView = mSystemWebViewCallback.getNewWindowView();

            if (containerView == null) {
                Logger2.debug("ProxySystemWebChromeClient", "onCreateWindow: Business callback returned null IWebView");
                return false;
            }

            if (containerView.getWebView() == null) {
                Logger2.debug("ProxySystemWebChromeClient", "onCreateWindow: IWebView.getWebView() returned null");
                return false;
            }

        } catch (Exception  e) {
            Logger2.error("ProxySystemWebChromeClient", "onCreateWindow: Business callback failed", e);
            return false;
        }

        // The popup gets its own chrome client, which only reports window close back to the
        // listener, so its console and progress events are not traced by this proxy.
        containerView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onCloseWindow(WebView window) {
                super.onCloseWindow(window);
                if (mSystemWebViewCallback != null) {
                    Logger2.debug("ProxySystemWebChromeClient", "onCloseWindow:");
                    mSystemWebViewCallback.onWindowClosed(containerView);
                }
            }
        });

        containerView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                TraceManager.upload(WebContainerUtils.buildShouldPageFinishedEvent(url));
                if (mSystemWebViewCallback != null) {
                    mSystemWebViewCallback.onPageFinished(containerView, url);
                }
                // Load time is the finish time minus pageStartTime; for example, a start at 1000
                // ms and a finish at 1450 ms uploads "450" with the popup's URL.
                TraceManager.upload(WebContainerUtils.buildLoadTimeEvent(String.valueOf(System.currentTimeMillis() - pageStartTime),  containerView.getUrl()));

            }

            @Override
            public void onPageStarted(WebView webview, String url, Bitmap bitmap) {
                pageStartTime = System.currentTimeMillis();
                Logger2.debugFormatted("ProxySystemWebChromeClient", "onPageStarted url: %s", url);
                if (mSystemWebViewCallback != null) {
                    mSystemWebViewCallback.onPageStarted(containerView, url, bitmap);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);

                int errorCode = error.getErrorCode();
                String errorMsg = error.getDescription().toString();
                Logger2.debugFormatted("ProxySystemWebChromeClient", "onReceivedError errorCode: %s errorMsg:%s", errorCode, errorMsg);

                if (mSystemWebViewCallback != null) {
                    boolean isMainFrame = request.isForMainFrame();
                    // Passes an empty string for the URL argument and flags whether the failure
                    // was for the main document.
                    mSystemWebViewCallback.onReceivedError(containerView, errorCode, errorMsg, "", isMainFrame);
                }
            }


            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
                // super runs first, and the default WebViewClient handling cancels the SSL load;
                // the listener only receives the primary error code as a string.
                super.onReceivedSslError(webView, handler, error);
                if (mSystemWebViewCallback != null) {
                    mSystemWebViewCallback.onReceivedSslError(containerView, ""+ error.getPrimaryError());
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Logger2.debugWithException("ProxySystemWebChromeClient", null, request.getUrl() + "ignoreCheckHost:"+ignoreCheckHost);
                String url = request.getUrl().toString();
                // Checks run in a fixed order: host allow-list, then the listener's veto, then the
                // scheme. Returning true at any step stops the popup from loading, so a host that
                // is not allow-listed is blocked with a toast even if the listener would allow it.
                if (!WebContainerUtils.isWhiteHost(url) && !ignoreCheckHost) {
                    Logger2.warn("ProxySystemWebChromeClient", "not hit white!");
                    Toast.makeText(view.getContext(), StringResources.web_container_sdk_engine_link_warn_v2, Toast.LENGTH_LONG).show();
                    return true;
                }
                if (mSystemWebViewCallback != null) {
                    boolean isStop = mSystemWebViewCallback.shouldOverrideUrlLoading(containerView, url);
                    if (isStop) {
                        return true;
                    }
                }
                // Reached only for URLs that are allow-listed (or unchecked) and not stopped by
                // the listener; non-network schemes are handed to an external app instead of
                // loading.
                if (!NetworkUrlChecker.isValidNetworkUrl(url)) {
                    Logger2.warn("ProxySystemWebChromeClient", "not valid network url! startDeepLink");
                    UrlJumpHandler.launchDeepLinkApp(view.getContext(), request.getUrl());
                    return true;
                }
                // Falls through to the default, which lets the popup WebView load the URL itself.
                return super.shouldOverrideUrlLoading(view, request);
            }
        });

        try {
            // The cast, the handoff and sendToTarget are all inside the try, so any failure there
            // makes the method return false.
            final WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;

            Object webViewObj = containerView.getWebView();
            transport.setWebView((WebView) webViewObj);
            // Delivering the message lets the WebView attach the new window and load its target
            // into it.
            resultMsg.sendToTarget();

            Logger2.debugWithException("ProxySystemWebChromeClient", null, "onCreateWindow: Successfully set WebView to transport");
            return true;
        } catch (Throwable e) {
            Logger2.error("ProxySystemWebChromeClient", "onCreateWindow: Failed to set WebView transport", e);
            return false;
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);

        // Each progress update sends two traces: a coded event carrying the percentage, then a map
        // event carrying the main container's URL.
        TraceManager.upload(UrlJumpHandler.buildProgressChangedParams(WebViewEvent.PROGRESS_CHANGED.getCode(),
                ProcessId.CONTAINER_SDK_INTERNAL_PROCESS.getNode(),
                ResultStatus.SUCCESS.getResult(),
                String.valueOf(newProgress)));


        WebContainerView webEngine = this.webEngine;
        String url = webEngine.getUrl();
        // The helper seeds the map with the method_id and categoryId entries; the fixed keys below
        // are added and the map is wrapped unmodifiable before upload.
        HashMap traceEvent = WebInsetsHelper.createHashMap("method_id",
                "event_id_chrome_client_on_progress_changed", "categoryId", "", 6);
        traceEvent.put("log_tag", "");
        traceEvent.put("event_id", "event_id_chrome_client_on_progress_changed");
        traceEvent.put("categoryStatId", "20151_WEB_SDK_STAT");
        traceEvent.put("url", url);
        TraceManager.upload(Collections.unmodifiableMap(traceEvent));

        if (mSystemWebViewCallback != null) {
            // The listener receives the main container, while the child clients receive the
            // original WebView argument.
            mSystemWebViewCallback.onProgressChanged(webEngine, newProgress);
        }

        for (WebChromeClient childClient : m_ChildClients) {
            childClient.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        // Both the trace and the forward happen only when a listener is set.
        if (mSystemWebViewCallback != null) {
            WebContainerView webEngine = this.webEngine;
            String url = webEngine.getUrl();
            HashMap traceEvent = WebInsetsHelper.createHashMap("method_id",
                    "event_id_chrome_client_on_received_icon", "categoryId", "", 6);
            traceEvent.put("log_tag", "");
            traceEvent.put("event_id", "event_id_chrome_client_on_received_icon");
            traceEvent.put("categoryStatId", "20151_WEB_SDK_STAT");
            traceEvent.put("url", url);
            TraceManager.upload(Collections.unmodifiableMap(traceEvent));
            mSystemWebViewCallback.onReceivedIcon(webEngine, icon);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (mSystemWebViewCallback != null) {
            WebContainerView webEngine = this.webEngine;
            String url = webEngine.getUrl();
            HashMap traceEvent = WebInsetsHelper.createHashMap("method_id",
                    "event_id_chrome_client_on_received_title", "categoryId", "", 7);
            traceEvent.put("log_tag", "");
            traceEvent.put("event_id", "event_id_chrome_client_on_received_title");
            traceEvent.put("categoryStatId", "20151_WEB_SDK_STAT");
            // Same event shape as the icon trace, plus the page title.
            traceEvent.put("title", title);
            traceEvent.put("url", url);
            TraceManager.upload(Collections.unmodifiableMap(traceEvent));
            mSystemWebViewCallback.onReceivedTitle(webEngine, title);
        }
    }
}
