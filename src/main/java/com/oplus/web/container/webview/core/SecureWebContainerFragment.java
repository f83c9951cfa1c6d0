/*
 * Shows one URL in a configured web view and relays page events to a caller-registered listener
 * and an optional state overlay. onCreate reads the URL and request code from the arguments and
 * looks up the listener registered under that code. onCreateView builds and configures the web
 * view, installs a wrapping PageListener, stacks an overlay frame above the page and starts
 * loading. Each page event is traced, forwarded to the registered listener if still reachable, and
 * reflected on the overlay where relevant. The view is torn down in onDestroyView, and the
 * registry entry is removed only when the hosting activity is finishing.
 */
package com.oplus.web.container.webview.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;


import com.oplus.web.container.engine.impl.WebContainerViewBuilder;
import annotations.JsApiExport;
import app.log2.Logger2;
import ma.PageListener;
import pagelistener.PageListenerRegistry;
import app.trace3.TraceManager;
import app.web.util.WebContainerUtils;
import webview.WebContainerView;
import websettings.WebViewController;

import java.lang.ref.SoftReference;

@JsApiExport
public class SecureWebContainerFragment extends Fragment {

    private static final String TAG = "SecureWebContainerFragment";

    /**
     * Created in onCreateView and nulled in onDestroyView, so it is null outside the view
     * lifecycle; onStart, onStop and goBack check for that.
     */
    private WebContainerView mWebView;
    /**
     * Null unless a subclass overrides onCreateStateViewAdapter; every use is guarded by a null
     * check.
     */
    private StateViewAdapter mStateViewAdapter;
    /**
     * Listener registered under the request code, or null when none was registered or its soft
     * reference was already cleared.
     */
    private PageListener mWebViewCallback;
    private String mTargetUrl;
    /**
     * Key into PageListenerRegistry; 0 when the arguments carry no request code.
     */
    private int requestCodeCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parseArguments();
        mStateViewAdapter = onCreateStateViewAdapter();
    }

    /**
     * Hook for subclasses to supply loading and error UI; called once from onCreate, after the
     * arguments are parsed.
     */
    public StateViewAdapter onCreateStateViewAdapter() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            Logger2.debugWithException(TAG, null, "Activity is null");
            return null;
        }
        // The context is cast to LifecycleOwner, so the fragment must be attached to a host, such
        // as a FragmentActivity, that implements it.
        mWebView = new WebContainerViewBuilder().build(activity, (LifecycleOwner) getContext());
        configureSecureWebView(mWebView);
        initWebViewCallback();
        FrameLayout root = new FrameLayout(requireContext());
        // -1 is MATCH_PARENT for both dimensions; the overlay added second draws above the page.
        root.addView(mWebView.getWebView(), -1, -1);
        FrameLayout overlay = new FrameLayout(requireContext());
        root.addView(overlay, -1, -1);
        if (mStateViewAdapter != null) {
            mStateViewAdapter.attachOverlay(overlay);
        }
        // Loading starts only after the listener is installed, so the first page events reach the
        // trace, the registered listener and the overlay.
        loadSecureUrl();
        return root;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configureSecureWebView(WebContainerView webView) {
        // All settings are applied before any URL loads; history and cache are cleared and
        // JavaScript interfaces removed before initSecurity runs.
        webView.setLayerType(View.LAYER_TYPE_NONE);
        WebViewController controller = webView.getWebViewController();
        controller.setJavaScriptEnabled(true);
        controller.setDomStorageEnabled();
        controller.setAllowFileAccess(false);
        controller.setAllowContentAccess();

        controller.setLoadWithOverviewMode(false);
        controller.setUseWideViewPort();
        controller.setSupportZoom();

        controller.setMixedContentAllowed();
        controller.setCacheEnabled();

        controller.setGeolocationEnabled();
        controller.setDatabaseEnabled();

        controller.setMediaPlaybackRequiresUserGesture();
        controller.setSaveFormData();
        controller.setAllowUniversalAccessFromFileURLs();
        controller.setJavascriptDialogsBlocked();

        controller.clearHistory();
        controller.clearCache();

        controller.removeJavascriptInterfaces();

        controller.initSecurity();

        webView.getWebView().setLongClickable(true);
        webView.getWebView().setScrollbarFadingEnabled(true);
        webView.getWebView().setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    }

    private void initWebViewCallback() {
        // The wrapper traces most events, forwards each to the registered listener when present,
        // and updates the overlay for page start, finish and errors; the listener field is read at
        // call time.
        PageListener callback = new PageListener() {
            @Override
            public void onPageStarted(WebContainerView view, String url, Bitmap favicon) {
                TraceManager.upload(WebContainerUtils.buildPageStartedEvent(url));
                if (mWebViewCallback != null) {
                    mWebViewCallback.onPageStarted(view, url, favicon);
                }
                if (mStateViewAdapter != null) {
                    mStateViewAdapter.showLoading();
                }
            }

            @Override
            public void onPageFinished(WebContainerView view, String url) {
                TraceManager.upload(WebContainerUtils.buildPageFinishedEvent(url));
                if (mWebViewCallback != null) {
                    mWebViewCallback.onPageFinished(view, url);
                }
                if (mStateViewAdapter != null) {
                    mStateViewAdapter.hideLoading();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebContainerView fetcher, String url) {
                // Without a registered listener, false is returned and no URL is intercepted here.
                if (mWebViewCallback != null) {
                    return mWebViewCallback.shouldOverrideUrlLoading(fetcher, url);
                }
                return false;
            }

            @Override
            public void onReceivedIcon(WebContainerView view, Bitmap icon) {
                if (mWebViewCallback != null) {
                    mWebViewCallback.onReceivedIcon(view, icon);
                }
            }

            @Override
            public void onReceivedTitle(WebContainerView view, String title) {
                TraceManager.upload(WebContainerUtils.buildReceivedTitleEvent(title));
                if (mWebViewCallback != null) {
                    mWebViewCallback.onReceivedTitle(view, title);
                }
            }

            @Override
            public void onProgressChanged(WebContainerView view, int newProgress) {
                TraceManager.upload(WebContainerUtils.buildProgressChangedEvent(Integer.toString(newProgress)));
                if (mWebViewCallback != null) {
                    mWebViewCallback.onProgressChanged(view, newProgress);
                }
                if (mStateViewAdapter != null) {
                }
            }

            @Override
            public void onReceivedError(WebContainerView view, int errorCode, String description,
                    String failingUrl, boolean isForMainFrame) {
                TraceManager.upload(
                        WebContainerUtils.buildReceivedErrorEvent(Integer.toString(errorCode), description, failingUrl, String.valueOf(isForMainFrame)));
                if (mWebViewCallback != null) {
                    mWebViewCallback.onReceivedError(view, errorCode, description, failingUrl, isForMainFrame);
                }
                // Subresource errors reach the overlay too, with isForMainFrame false; the flag is
                // logged before the call.
                if (mStateViewAdapter != null) {
                    Logger2.info(TAG, "isForMainFrame:" + isForMainFrame);
                    mStateViewAdapter.showError(description, errorCode, isForMainFrame);
                }
            }

            @Override
            public void onPageCommitVisible(WebContainerView view, String url) {
                TraceManager.upload(WebContainerUtils.buildPageCommitVisibleEvent(url));
                if (mWebViewCallback != null) {
                    mWebViewCallback.onPageCommitVisible(view, url);
                }
            }

            @Override
            public void onReceivedSslError(WebContainerView view, String url) {
                TraceManager.upload(WebContainerUtils.buildReceivedSslErrorEvent(url));
                if (mWebViewCallback != null) {
                    mWebViewCallback.onReceivedSslError(view, url);
                }
                if (mStateViewAdapter != null) {
                    // SSL errors reuse showError with the URL as the message, -1 as the code and
                    // false for the main-frame flag.
                    mStateViewAdapter.showError(url, -1, false);
                }
            }
        };

        mWebView.setPageListener(callback);
    }

    private void loadSecureUrl() {
        // A missing URL closes the host activity, yet onCreateView still returns the empty root
        // view.
        if (mTargetUrl == null) {
            Logger2.debugWithException(TAG, null, "Target URL is null");
            finishActivity();
            return;
        }
        TraceManager.upload(WebContainerUtils.buildStartUrlEvent("", "", mTargetUrl));
        mWebView.loadUrl(mTargetUrl);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mWebView != null) {
            // The web view is resumed and paused with fragment visibility, in onStart and onStop
            // rather than onResume and onPause.
            mWebView.onResume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mWebView != null) {
            mWebView.onPause();
        }
        if (mStateViewAdapter != null) {
            mStateViewAdapter.onPause();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mStateViewAdapter != null) {
            mStateViewAdapter.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mStateViewAdapter != null) {
            mStateViewAdapter.onDestroy();
        }
        if (mWebView != null) {
            destroyWebView(mWebView);
            mWebView = null;
        }
    }

    private void destroyWebView(WebContainerView webView) {
        // The WebView is detached from its parent first, then cleaned up, JavaScript disabled,
        // resources and JS bridge released, with destroy as the last call.
        ViewParent parent = webView.getWebView().getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(webView.getWebView());
        }
        webView.cleanup();
        webView.getWebViewController().setJavaScriptEnabled(false);
        webView.getWebViewController().releaseResources();
        webView.getWebViewController().removeJsBridge();
        webView.destroy();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Activity activity = getActivity();
        // The entry is kept across a configuration change so the recreated fragment finds it in
        // parseArguments; it is dropped only when the activity itself is finishing.
        if (activity != null && activity.isFinishing()) {
            int requestCode = requestCodeCallback;
            PageListenerRegistry.listeners.remove(Integer.valueOf(requestCode));
        }
        mStateViewAdapter = null;
    }

    private void parseArguments() {
        Bundle args = getArguments();
        if (args != null) {
            Uri uri = args.getParcelable("$web_container_fragment_uri");
            if (uri != null) {
                mTargetUrl = uri.toString();
            }
            // getInt yields 0 when the key is absent, matching the activity's default request
            // code.
            requestCodeCallback = args.getInt("$web_container_request_code");
            SoftReference<PageListener> reference = PageListenerRegistry.listeners.get(requestCodeCallback);
            // The soft reference may already be cleared, in which case events are only traced and
            // shown on the overlay.
            mWebViewCallback = reference != null ? reference.get() : null;
        }
    }

    /**
     * Get the current web view instance
     */
    public WebContainerView getWebView() {
        return mWebView;
    }

    /**
     * Get the current target URI
     */
    public Uri getUri() {
        if (getArguments() != null) {
            return getArguments().getParcelable("$web_container_fragment_uri");
        }
        return null;
    }

    /**
     * Handle back press
     *
     * @return true if the back press was handled by WebView, false otherwise
     */
    public boolean goBack() {
        // Returns false without a view or without back history, letting the activity fall back to
        // its default back handling.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBackPage();
            return true;
        }
        return false;
    }

    private void finishActivity() {
        Activity activity = getActivity();
        // Skips finish when the fragment is detached or the activity is already finishing.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
