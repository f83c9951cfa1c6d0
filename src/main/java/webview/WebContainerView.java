/*
 * Runs a WebView with JavaScript and DOM storage on as the host of a page-to-native call channel,
 * and forwards page and chrome events to one replaceable PageListener. A call enters through
 * Bridge.invoke off the main thread and is posted to the main looper. There dispatch parses it,
 * checks the bound host and the current page host, and hands it to a handler; PageCallback later
 * posts the answer script back to the same WebView. bindJsApiHost must run before calls can
 * succeed. cleanup detaches the host, the interceptors, the listener and any queued posts, and
 * destroy removes the bridge and ends the WebView.
 */
package webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.lifecycle.LifecycleOwner;

import app.web.util.WebContainerUtils;

import com.oplus.web.container.comunication.jsapi.BaseJsApiExecutor;
import com.oplus.web.container.comunication.jsapi.JsApiRegister;
import com.oplus.web.container.comunication.jsapi.JsApiResponse;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import jsbridge.JsApiArguments;
import jsbridge.JsApiCallback;
import jsbridge.JsApiFragment;
import ma.PageListener;
import oa.Item;
import secure.web.SecureWebChromeClient;
import secure.web.SecureWebViewClient;
import websettings.WebViewController;

/**
 * The web view of a web container with its JS bridge. The page calls
 * {@code window.WebContainerBridge.invoke(method, paramsJson, callbackId)}; the answer comes back
 * through {@code window.WebContainerBridge.onCallback(callbackId, responseJson)}. A call goes to
 * the first interceptor that matches it, else to the executor registered under its name. Only a
 * page on a whitelisted host is served.
 */
public class WebContainerView {
    /**
     * The same string names the object added to the page, the object removed in destroy and the
     * object the answer script calls into, so changing it in one place breaks the round trip.
     */
    public static final String BRIDGE_NAME = "WebContainerBridge";

    private final WebView webView;
    private final WebViewController webViewController;
    private final LifecycleOwner lifecycleOwner;
    /**
     * One handler serves both incoming calls and outgoing answers, so cleanup can drop every
     * queued post of either kind with a single call.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Checked in list order by dispatch, so the order of the list given to bindJsApiHost decides
     * which interceptor wins when several match.
     */
    private final List<Item> interceptors = new ArrayList<>();
    /**
     * Read by the default clients on each event; while null, those events are ignored.
     */
    private PageListener pageListener;
    /**
     * Null before bindJsApiHost and again after cleanup; while null, every page call fails with
     * code -1.
     */
    private JsApiFragment jsApiHost;
    /**
     * Kept so that setPageListener can wire this view and the listener into a secure client
     * installed at any time.
     */
    private WebViewClient webViewClient;
    private WebChromeClient webChromeClient;

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "AddJavascriptInterface"})
    public WebContainerView(Context context, LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
        this.webView = new WebView(context);
        this.webViewController = new WebViewController(webView);
        // The bridge needs JavaScript, and DOM storage lets pages keep localStorage data.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Installing the defaults through the setters also runs setPageListener, which does
        // nothing extra here because neither default is a secure client.
        setWebViewClient(new ListenerClient());
        setWebChromeClient(new ListenerChromeClient());
        // Only the @JavascriptInterface method invoke of Bridge is callable from the page.
        webView.addJavascriptInterface(new Bridge(), BRIDGE_NAME);
    }

    public WebView getWebView() {
        return webView;
    }

    public WebViewController getWebViewController() {
        return webViewController;
    }

    public LifecycleOwner getLifecycleOwner() {
        return lifecycleOwner;
    }

    public void setLayerType(int layerType) {
        // A null Paint means the layer uses default paint settings.
        webView.setLayerType(layerType, null);
    }

    /**
     * The listener also reaches the secure clients when those are installed.
     */
    public void setPageListener(PageListener listener) {
        pageListener = listener;
        // Only a secure client needs this view and the listener pushed into it; the default
        // clients read pageListener on every event, so setting the field is enough for them.
        if (webViewClient instanceof SecureWebViewClient) {
            ((SecureWebViewClient) webViewClient).engine = this;
            ((SecureWebViewClient) webViewClient).listener = listener;
        }
        if (webChromeClient instanceof SecureWebChromeClient) {
            ((SecureWebChromeClient) webChromeClient).engine = this;
            ((SecureWebChromeClient) webChromeClient).listener = listener;
        }
    }

    public PageListener getPageListener() {
        return pageListener;
    }

    public void setWebViewClient(WebViewClient client) {
        webViewClient = client;
        webView.setWebViewClient(client);
        // Re-applies the current listener, so a secure client installed after setPageListener
        // still gets this view and the listener; the call order between the two setters does not
        // matter.
        setPageListener(pageListener);
    }

    public void setWebChromeClient(WebChromeClient client) {
        webChromeClient = client;
        webView.setWebChromeClient(client);
        setPageListener(pageListener);
    }

    /**
     * Binds the page's JS API calls to [host] and the interceptors that take calls before the
     * registered executors.
     */
    public void bindJsApiHost(JsApiFragment host, List<? extends Item> interceptorList) {
        jsApiHost = host;
        // Cleared first, so binding again replaces the previous interceptors instead of adding to
        // them; a null list leaves none, and every call then goes to the registry.
        interceptors.clear();
        if (interceptorList != null) {
            interceptors.addAll(interceptorList);
        }
    }

    public String getUrl() {
        return webView.getUrl();
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public void reload() {
        webView.reload();
    }

    public void evaluateJs(String js) {
        // The script's return value is discarded.
        webView.evaluateJavascript(js, null);
    }

    public boolean canGoBack() {
        return webView.canGoBack();
    }

    public void goBackPage() {
        webView.goBack();
    }

    public void onResume() {
        webView.onResume();
    }

    public void onPause() {
        webView.onPause();
    }

    /**
     * Drops the page, the bridge host and the listener, so nothing reaches the fragment any more.
     */
    public void cleanup() {
        // Drops calls and answers still queued on the main looper before the host goes away, so
        // none of them runs against the blank page.
        mainHandler.removeCallbacksAndMessages(null);
        jsApiHost = null;
        interceptors.clear();
        pageListener = null;
        webView.stopLoading();
        // Replacing the page stops its scripts from reaching the bridge, while the WebView itself
        // stays alive until destroy.
        webView.loadUrl("about:blank");
    }

    public void destroy() {
        webView.removeJavascriptInterface(BRIDGE_NAME);
        webView.destroy();
    }

    /**
     * Runs one call from the page on the main thread.
     */
    void dispatch(String method, String params, String callbackId) {
        JSONObject json;
        try {
            // Null, empty and malformed params all end up as an empty object, so a bad argument
            // string still reaches a handler instead of failing; for example "not json" throws
            // JSONException and the call runs with {}.
            json = params == null || params.isEmpty() ? new JSONObject() : new JSONObject(params);
        } catch (JSONException e) {
            json = new JSONObject();
        }
        // A null method name is stored as "" in the arguments, while the interceptors and the
        // registry receive the raw method value.
        JsApiArguments arguments = new JsApiArguments(method == null ? "" : method, json);
        // Built before any check, so even a refused call gets an answer under its callbackId.
        JsApiCallback callback = new PageCallback(callbackId);
        // Copied to a local once, so the checks and the handler use the same host.
        JsApiFragment host = jsApiHost;
        if (host == null) {
            JsApiResponse.invokeFailed(callback, -1, "page is not attached");
            return;
        }
        // Tested against the URL the WebView shows when dispatch runs on the main thread, which
        // can differ from the page that made the call if navigation happened in between.
        if (!WebContainerUtils.isWhiteHost(webView.getUrl())) {
            JsApiResponse.invokeFailed(callback, -1, "page host is not allowed");
            return;
        }
        // Interceptors are asked before the registry, so one that matches a registered name takes
        // that call over.
        for (Item item : interceptors) {
            if (item.matches(method)) {
                item.intercept(host, arguments, callback);
                return;
            }
        }
        // A new executor is created for each call; an unregistered method gets CODE_NOT_SUPPORT
        // with a message such as "share is not supported".
        BaseJsApiExecutor executor = JsApiRegister.getInstance().newExecutor(method);
        if (executor == null) {
            JsApiResponse.invokeFailed(callback, JsApiResponse.CODE_NOT_SUPPORT, method + " is not supported");
            return;
        }
        executor.handleJsApi(host, arguments, callback);
    }

    private final class Bridge {
        @JavascriptInterface
        public void invoke(String method, String params, String callbackId) {
            // JavaScript interface methods run on a WebView background thread, so the work is
            // moved to the main looper, where the WebView and these fields are used. invoke
            // returns to the page at once, and the result arrives later through the callback.
            mainHandler.post(() -> dispatch(method, params, callbackId));
        }
    }

    /** Answers go back to the page on the main thread. */
    private final class PageCallback extends JsApiCallback {
        private final String callbackId;

        PageCallback(String callbackId) {
            this.callbackId = callbackId;
        }

        @Override
        protected void deliver(JSONObject response) {
            // The guard chain makes a page that lacks the bridge or onCallback ignore the answer
            // instead of throwing. callbackId is quoted as a JS string (null becomes ""), and the
            // response is inlined as JSON text; for example, id 7 gives
            // window.WebContainerBridge.onCallback("7",{...}).
            String js = "window." + BRIDGE_NAME + " && window." + BRIDGE_NAME + ".onCallback && window."
                    + BRIDGE_NAME + ".onCallback(" + JSONObject.quote(callbackId == null ? "" : callbackId)
                    + "," + response + ")";
            // Posted even when already on the main thread, so the answer runs after the current
            // handler step rather than inside it.
            mainHandler.post(() -> webView.evaluateJavascript(js, null));
        }
    }

    private final class ListenerClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // With no listener this returns false, so the WebView loads the URL itself.
            PageListener listener = pageListener;
            return listener != null
                    && listener.shouldOverrideUrlLoading(WebContainerView.this, request.getUrl().toString());
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Events before a listener is set, or after cleanup, are dropped.
            PageListener listener = pageListener;
            if (listener != null) {
                listener.onPageStarted(WebContainerView.this, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            PageListener listener = pageListener;
            if (listener != null) {
                listener.onPageFinished(WebContainerView.this, url);
            }
        }

        @Override
        public void onPageCommitVisible(WebView view, String url) {
            PageListener listener = pageListener;
            if (listener != null) {
                listener.onPageCommitVisible(WebContainerView.this, url);
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            PageListener listener = pageListener;
            if (listener != null) {
                // A null description becomes the string "null"; isForMainFrame tells the listener
                // whether the page itself failed or only one of its subresources.
                listener.onReceivedError(WebContainerView.this, error.getErrorCode(),
                        String.valueOf(error.getDescription()), request.getUrl().toString(), request.isForMainFrame());
            }
        }
    }

    private final class ListenerChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Passed through as the WebView reports it, in the range 0 to 100.
            PageListener listener = pageListener;
            if (listener != null) {
                listener.onProgressChanged(WebContainerView.this, newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            PageListener listener = pageListener;
            if (listener != null) {
                listener.onReceivedTitle(WebContainerView.this, title);
            }
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            PageListener listener = pageListener;
            if (listener != null) {
                listener.onReceivedIcon(WebContainerView.this, icon);
            }
        }
    }
}
